/*
 * Builds a TV search screen: a text field whose input, after a pause, is sent to a view model,
 * above a result area that draws whichever UiState that view model emits. searchScreen creates the
 * view model from stored ids and places searchBar above searchResultScreen. It also shares one
 * MutableState<String> between the live-channel row and a snackbar. searchResultScreen picks a
 * loading spinner, a character grid, an empty message or searchVideoResult, which stacks a live
 * row and a fixed-height video grid in a LazyColumn, or a recommendations row when both are empty.
 * FocusRequesters and focusRestorer steer D-pad focus to a first item in each row or grid.
 */
package app.category

import android.app.Activity
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.focusRestorer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.foundation.lazy.grid.TvGridCells
import androidx.tv.foundation.lazy.grid.TvGridItemSpan
import androidx.tv.foundation.lazy.grid.TvLazyVerticalGrid
import androidx.tv.foundation.lazy.grid.items
import androidx.tv.foundation.lazy.grid.rememberTvLazyGridState
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.LocalTextStyle
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import app.model.ChannelV2
import app.model.CharacterData
import app.model.VideoInfo
import com.ixvinix.model.SearchViewModel
import com.ixvinix.model.UiState
import com.ixvinix.myVideotv.R
import kotlinx.coroutines.delay
import app.util.AppUtils
import app.tv.components.showSnackBar
import theme.MenuColors
import theme.pixelToDp
import theme.pixelToSp
import kotlin.time.Duration.Companion.milliseconds

/**Composable for Top search Bar
 * */
@Composable
fun searchBar(
    onSearchHot: () -> Unit = {},
    searchHotKey: (Boolean) -> Unit,
    searchResult: (String) -> Unit
) {
    // The as? cast yields null when the context is not an Activity; the value is only handed to
    // AppUtils calls.
    val activity = LocalContext.current as? Activity
    // Each edit to query restarts the LaunchedEffect below, which is keyed on it.
    var query by remember { mutableStateOf("") }

    val searchFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    val interactionSource = remember { MutableInteractionSource() }

    val focusState: State<Boolean> = interactionSource.collectIsFocusedAsState()
    val searchKeyLoading = remember { mutableStateOf(true) }

    // Each new query cancels the previous coroutine while it is still in delay, so searchResult
    // runs only after the text stays unchanged for 800 ms. Typing "a" then "b" 300 ms apart
    // cancels the "a" run and fires "ab" 800 ms after the second key. An empty query, on first
    // composition or after clearing the field, calls searchHotKey at once.
    LaunchedEffect(query) {
        if (query.isNotEmpty()) {
            delay(800.milliseconds) // debounce
            searchResult(query)
            //send report
            AppUtils.sendDeviceReport(activity, "SEAR", "isHot=Y&keyword=$query")
        } else {
            // In searchScreen, searchHotKey is the view model's refreshContent, called with the
            // boolean from AppUtils.isMemberFlagOne.
            searchHotKey(AppUtils.isMemberFlagOne(activity))
        }
    }

    // The Surface wraps the field; its border and focus forwarding both depend on the field's
    // focus state.
    Surface(
        modifier = androidx.compose.ui.Modifier
            .padding(horizontal = 150.pixelToDp())
            .onFocusChanged {
                // hasFocus is also true while a child holds focus, so moving focus onto the bar
                // from any direction sends it into the text field.
                if (it.hasFocus) {
                    searchFocusRequester.requestFocus()
                }
            }
            .focusGroup(),
        onClick = {
            searchFocusRequester.requestFocus()
        },
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(56.pixelToDp())),
        scale = ClickableSurfaceDefaults.scale(focusedScale = 1f),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = MenuColors.searchBarColor,
            focusedContainerColor = MenuColors.searchBarColor,
            focusedContentColor = MenuColors.searchBarColor,
            pressedContainerColor = MenuColors.searchBarColor,
            pressedContentColor = MenuColors.searchBarColor
        ),
        border = ClickableSurfaceDefaults.border(
            border = Border(
                border = BorderStroke(
                    width = when (focusState.value) {
                        // focusState is collected from the same interactionSource the
                        // BasicTextField uses, so the 4 px border and its color appear only while
                        // the field is focused.
                        true -> 4.pixelToDp()
                        else -> 0.dp
                    }, color = when (focusState.value) {
                        true -> MenuColors.menuColor02
                        else -> Color.Transparent

                    }
                ),
                shape = RoundedCornerShape(56.pixelToDp())
            ),
        ),
        tonalElevation = 2.dp
    ) {
        // The decorationBox draws only the bare field, so all background, shape and border come
        // from the Surface.
        BasicTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 48.pixelToDp(), vertical = 27.pixelToDp())
                .focusRequester(searchFocusRequester)
                .onPlaced {
                    // take focus once when the field is first placed
                    if (searchKeyLoading.value) {
                        // searchKeyLoading starts true and is cleared here, so the field takes
                        // focus on its first placement only and later layout passes do not pull
                        // focus back.
                        searchFocusRequester.requestFocus()
                        searchKeyLoading.value = false
                    }
                }
                .onKeyEvent {
                    // Returning false leaves every key event unconsumed, so it continues to normal
                    // focus and text handling.
                    false
                },
            textStyle = LocalTextStyle.current.copy(
                color = MenuColors.menuColor01,
                fontSize = 48.pixelToSp()
            ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() }
            ),
            maxLines = 1,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(Color.White),
            decorationBox = { innerTextField -> innerTextField() }
        )
    }
}

/**Composable For Search Result
 * */
@Composable
fun searchResultScreen(toastMsg: MutableState<String>, searchScreenViewModel: SearchViewModel) {
    // collectAsStateWithLifecycle pauses collection while the lifecycle is below STARTED.
    val uiState by searchScreenViewModel.uiState.collectAsStateWithLifecycle()
    // Binding the delegated value to currentState lets each branch smart-cast it to the matching
    // UiState subtype.
    when (val currentState = uiState) {
        is UiState.Loading -> {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(54.pixelToDp())
                        .padding(top = 109.pixelToDp()),
                    color = MenuColors.menuColor01,
                    strokeWidth = 3.dp
                )
            }
        }

        is UiState.Characters -> {
            // characterResult draws nothing when this list is null or empty.
            characterResult(currentState.data.characterList as ArrayList<Any?>)
        }

        is UiState.Empty -> {
            resultEmptyScreen()
        }

        is UiState.Mixed -> {
            // Only this branch passes toastMsg, so only the live channel row can write messages
            // that the snackbar in searchScreen shows; the title falls back to the default search
            // result title.
            searchVideoResult(
                toastMsg,
                currentState.data.channels as List<Any>?,
                currentState.data.videos.toList(),
                currentState.data.recommendations.toList()
            )
        }

        is UiState.Videos -> {
            // Videos carries no channels or recommendations, so only the grid is shown, and
            // toastMsg defaults to a new unshared state.
            searchVideoResult(
                videoList = currentState.data.videos.toList(),
                title = stringResource(id = R.string.search_video_title),
            )
        }

        else -> {}
    }
}

/**Composable to show only Characters
 * */
@Composable
fun characterResult(characterList: ArrayList<Any?>?) {
    // When the list is null or empty, no composable is emitted and the area stays blank.
    if (characterList != null && characterList.isNotEmpty()) {
        characterVerticalGrid(
            categoryName = stringResource(id = R.string.search_character_title),
            characterList = characterList
        )
    }
}

/**
 *  Shows the live row and the video grid, or the recommendations when both are empty
 * */
@Composable
fun searchVideoResult(
    toastMsg: MutableState<String>? = remember { mutableStateOf("") },
    list: List<Any>? = null,
    videoList: List<Any>? = null,
    recommendList: List<Any>? = null,
    title: String? = stringResource(id = R.string.search_result_title),
) {
    // listState scrolls the outer column, and focusResult is handed to the live row so the effect
    // below can reset that row's scroll.
    val listState = rememberLazyListState()
    val focusResult = rememberLazyListState()
    val oneTimeState = remember { mutableStateOf(false) }

    // createRefs gives two requesters: the first is the live row's first target, the second is
    // passed as its child target.
    val (focusRequester, childFocus) = remember {
        FocusRequester.createRefs()
    }

    // The effect is keyed on oneTimeState, which the video grid receives as backToFirst. It
    // returns at once while the value is false. Once the value turns true, it scrolls the column
    // to the top and, if channels exist, resets the live row and requests focus. With one channel
    // only focusRequester is requested; with several, childFocus is requested first.
    LaunchedEffect(oneTimeState.value) {
        if (!oneTimeState.value) return@LaunchedEffect
        listState.scrollToItem(0)
        if (!list.isNullOrEmpty()) {
            if (list.size > 1) {
                childFocus.requestFocus()
            }
            focusResult.scrollToItem(0)
            focusRequester.requestFocus()
        }
        // Resetting to false lets the next change to true restart the effect.
        oneTimeState.value = false
    }
    LazyColumn(state = listState) {
        // When both channels and videos are null or empty, the column holds a Spacer plus the
        // recommendations row, or just the Spacer if there are none. The return skips the
        // remaining items.
        if (list.isNullOrEmpty() && videoList.isNullOrEmpty()) {
            item { Spacer(modifier = Modifier) }
            if (!recommendList.isNullOrEmpty()) {
                item {
                    addMovieCardRow(videoList = recommendList)
                }
            }
            return@LazyColumn
        }
        if (!list.isNullOrEmpty()) {
            item {
                // A null toastMsg still adds this item, but it draws nothing.
                if (toastMsg != null) {
                    searchScreenLiveCardRow(
                        state = focusResult,
                        focusFirst = focusRequester,
                        focusChild = childFocus,
                        channelList = list,
                        toastMsg = toastMsg
                    )
                }
            }
        }
        if (!videoList.isNullOrEmpty()) {
            item {
                // Passing oneTimeState lets grid items trigger the scroll-to-top and refocus
                // effect above.
                addMovieVerticalGrid(
                    title = title,
                    videoList = videoList,
                    backToFirst = oneTimeState
                )
            }
        }
    }
}

/**Composable to show top Live Cards
 * */
@Composable
fun searchScreenLiveCardRow(
    state: LazyListState, focusFirst: FocusRequester, focusChild: FocusRequester,
    title: String? = null,
    channelList: List<Any?>,
    toastMsg: MutableState<String>

) {
    Column {
        if (title != null) {
            titleText(
                title = title,
                modifier = Modifier.padding(horizontal = 150.pixelToDp())
            )
        }
        // focusFirst is the fallback target when the row cannot restore its previously focused
        // child.
        LazyRow(
            modifier = Modifier
                .padding(bottom = 70.pixelToDp())
                .focusRestorer { focusFirst },
            state = state,
            contentPadding = PaddingValues(horizontal = 150.pixelToDp()),
            horizontalArrangement = Arrangement.spacedBy(32.pixelToDp())
        ) {
            // Every element must be a ChannelV2 or the cast throws. channelIds must be unique,
            // since LazyRow rejects duplicate keys.
            items(
                count = channelList.size,
                key = { index -> (channelList[index] as ChannelV2).channelId }
            ) { index ->
                ChannelListItem(channelList as List<ChannelV2>, focusFirst, focusChild, toastMsg)(this, index)
            }
        }
    }
}

/**Composable to show a row of movie cards
 * */
@Composable
fun addMovieCardRow(title: String? = null, videoList: List<Any?>) {
    // One requester is shared by every MovieItem and is also the row's restore fallback.
    val focusFirst = remember { FocusRequester() }
    Column {
        if (title != null) {
            titleText(
                title = title,
                modifier = Modifier.padding(horizontal = 150.pixelToDp())
            )
        }
        LazyRow(
            modifier = Modifier
                .padding(bottom = 124.pixelToDp())
                .focusRestorer { focusFirst },
            state = rememberLazyListState(),
            contentPadding = PaddingValues(horizontal = 150.pixelToDp()),
            horizontalArrangement = Arrangement.spacedBy(32.pixelToDp())
        ) {
            // Keys come from hashCode, so two equal videos get the same key, and the row rejects
            // duplicate keys.
            items(
                count = videoList.size,
                key = { index -> videoList[index].hashCode() }
            ) { index ->
                MovieItem(videoList as List<VideoInfo>, focusFirst)(this, index)
            }
        }
    }
}

/**Composable to show movies in a grid
 * */
@Composable
fun addMovieVerticalGrid(
    title: String?,
    videoList: List<Any?>,
    userScrollEnabled: Boolean = true,
    backToFirst: MutableState<Boolean>
) {
    // The grid width is 7 columns, and the height formula below uses the same count.
    val numColumns = 7
    val focusFirst = remember { FocusRequester() }
    // The grid sits inside a LazyColumn, which gives unbounded height, so it needs a fixed height.
    // Rows are size / 7 + 1 at 534 px each, plus one more for the title row when there is a title:
    // without a title, 14 videos give 3 rows (1602 px), and 13 give 2 rows (1068 px).
    TvLazyVerticalGrid(
        columns = TvGridCells.Fixed(numColumns),
        modifier = Modifier
            .height(((videoList.size / numColumns + 1 + (if (title != null) 1 else 0)) * 534).pixelToDp())
            .padding(horizontal = 150.pixelToDp())
            .fillMaxSize()
            .focusRestorer { focusFirst },
        horizontalArrangement = Arrangement.spacedBy(32.pixelToDp()),
        userScrollEnabled = userScrollEnabled
    ) {
        // The title spans all 7 columns, so it takes its own row, which the height formula counts.
        // With a title, 7 videos give 7 / 7 + 1 + 1 = 3 rows, or 1602 px.
        if (title != null) {
            item(span = { TvGridItemSpan(numColumns) }) {
                titleText(title = title)
            }
        }
        // TvGridItemContent gets the whole list and column count, plus focusFirst and backToFirst.
        items(
            count = videoList.size,
            key = { index -> videoList[index].hashCode() }
        ) { index ->
            TvGridItemContent(videoList, numColumns, focusFirst, backToFirst)(this, index)
        }
    }
}


/**Composable item for Category grid
 * */
@Composable
fun characterVerticalGrid(
    categoryName: String?,
    characterList: ArrayList<Any?>
) {
    val numColumns = 7
    // AnimatedContent animates when characterList changes by equality, and a new target gets fresh
    // remembered state in its content.
    AnimatedContent(targetState = characterList, label = "") { state ->
        val characters = remember { FocusRequester() }
        val removeFirstFocus = rememberTvLazyGridState()
        // This flag is shared by FocusScrollEffect and CharacterGridBuilder; each change of its
        // value restarts the LaunchedEffect.
        val currentRecomposeHitCount = remember {
            mutableStateOf(false)
        }
        LaunchedEffect(currentRecomposeHitCount.value) {
            FocusScrollEffect(removeFirstFocus, characters, currentRecomposeHitCount)
        }

        TvLazyVerticalGrid(
            columns = TvGridCells.Fixed(numColumns),
            modifier = Modifier
                .padding(
                    horizontal = 150.pixelToDp()
                )
                .focusRestorer {
                    characters
                },
            state = removeFirstFocus,
            horizontalArrangement = Arrangement.spacedBy(32.pixelToDp()),
        ) {
            // CharacterGridBuilder returns a builder that is invoked on this grid scope. The
            // animated state is cast to a list of CharacterData.Character.
            CharacterGridBuilder(
                categoryName,
                state as List<CharacterData.Character>,
                numColumns,
                currentRecomposeHitCount,
                characters
            )(this)
        }
    }
}

/**Composable to show only titles
 * */
@Composable
fun resultEmptyScreen() {
    // Shown for UiState.Empty: a title, a message and 64 px of space below.
    Column(modifier = Modifier.padding(horizontal = 150.pixelToDp())) {
        titleText(title = stringResource(id = R.string.search_empty_title))
        Text(
            text = stringResource(id = R.string.search_empty_message),
            color = MenuColors.messageTextColor,
            fontSize = 28.pixelToSp()
        )
        Spacer(modifier = Modifier.height(64.pixelToDp()))
    }
}

/**Reusable for Title on screen
 * */
@Composable
fun titleText(title: String, modifier: Modifier = Modifier) {
    // The 32 px bottom padding is added after the caller's modifier, so every title keeps the same
    // gap below it.
    Text(
        text = title,
        modifier = modifier
            .padding(bottom = 32.pixelToDp()),
        color = Color.White,
        fontSize = 36.pixelToSp(),
    )
}

/**
 * Composable UI for manage search of an application
 * **/
@Composable
fun searchScreen() {
    val appContext = LocalContext.current
    AppUtils.sendDeviceReport(appContext, "CNSEAR", "")
    // The assisted factory gets dmsId, member id and device id read from AppUtils. The !!
    // operators throw NullPointerException if any of them is missing.
    val searchScreenViewModel: SearchViewModel =
        hiltViewModel<SearchViewModel, SearchViewModel.Factory>(creationCallback = { factory ->
            val dmsId = AppUtils.getStringPref(appContext, "dmsId")
            val memberId = AppUtils.getSsoUid(appContext)
            val deviceId = AppUtils.getSsoSession(appContext)
            factory.create(dmsId!!, memberId!!, deviceId!!)
        })

    // This string state is shared: searchResultScreen hands it to the live row as toastMsg, and
    // showSnackBar reads it.
    val searchKeyLoading = remember { mutableStateOf("") }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MenuColors.menuColor03)
            .padding(top = 100.pixelToDp()),
        verticalArrangement = Arrangement.spacedBy(64.pixelToDp())
    ) {
        // searchBar calls refreshContent for an empty query and search for a non-empty one after
        // the debounce.
        searchBar(
            searchHotKey = searchScreenViewModel::refreshContent,
            searchResult = searchScreenViewModel::search
        )

        searchResultScreen(
            searchKeyLoading, searchScreenViewModel
        )
    }
    // The snackbar is composed after the Column and outside it, not as one of its spaced children.
    showSnackBar(sText = searchKeyLoading)
}
