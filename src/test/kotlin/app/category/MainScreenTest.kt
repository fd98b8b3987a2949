package app.category

import android.graphics.drawable.BitmapDrawable
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.ixvinix.activity.ExitActionActivity
import com.ixvinix.activity.LoginPageActivity
import com.ixvinix.activity.RankListPageActivity
import com.ixvinix.activity.SubAccountWelcomeActivity
import com.ixvinix.myVideotv.R
import com.ixvinix.myVideotv.StartLauncher
import com.ixvinix.myVideotv.newTwm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.net.URL

/**
 * The home's category page (job 12), the Movies tab's sub-category listing (job 14), the drawer's search (job 20), ranking
 * (job 16), all categories (job 13), sign-in (jobs 4, 9) and the member centre's Subscription (job 52) and Account (job 54) tabs,
 * reached from the start as a television starts the app; its Compose screen is read through its semantics (the Compose test rule
 * is not on the class path).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MainScreenTest {

    @Test
    fun homeShowsThePanelsTheStandInServes() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        host.drive(5000) { false } // the page's panels load

        // the page (the widest vertical list) scrolled through row by row
        val shown = LinkedHashSet<String>()
        for (row in 0 until 20) {
            val page = nodes(host).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
                .maxBy { it.boundsInRoot.width }
            try {
                page.config[SemanticsActions.ScrollToIndex].action!!.invoke(row)
            } catch (e: IllegalArgumentException) {
                break // past the last row
            }
            host.drive(600) { false }
            shown.addAll(nodes(host).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") })
        }

        // banner, video row, ranking row, live cards, big-poster row with its actions, characters
        for (text in listOf("Night Market", "New releases", "Top picks", "Live now", "News 24", "Harbour Collection",
                "Favourite", "Stars", "Lin Mei", "Editor's choice")) {
            assertTrue("$text not in $shown", text in shown)
        }
    }

    @Test
    fun searchFindsTitlesForAKeywordAndNoneForAnUnknownOne() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        // the drawer's first item is the search (MenuScreenUtil puts it first)
        clickDrawerItem(host, 0)

        assertTrue(host.reached.toString(), host.drive(20000) { host.top() is com.ixvinix.activity.SearchPageActivity && nodes(host).size > 1 })
        val field = nodes(host).first { it.config.getOrNull(SemanticsActions.SetText) != null }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Harbour"))
        host.drive(6000) { false }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("Results", "Harbour Lights", "Harbour Collection")))

        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Zzyzx"))
        host.drive(6000) { false }
        // no result: no results block, the recommendations stay
        assertTrue(texts(host).toString(), "Results" !in texts(host) && texts(host).isNotEmpty())
    }

    @Test
    fun deviceCodeLoginWithTheAccountsOwnProfileReachesTheSignedInHome() {
        val host = StartLauncher.Host(null)
        signIn(host)
        // the home, signed in: the picker does not come back, and the open drawer names the profile
        host.drive(5000) { false }
        assertTrue(host.reached.toString(), host.top() is newTwm && host.find(SubAccountWelcomeActivity::class.java) == null)
        nodes(host).first { it.config.getOrNull(SemanticsActions.RequestFocus) != null }.config[SemanticsActions.RequestFocus].action!!.invoke()
        host.drive(1000) { false }
        assertTrue(texts(host).toString(), "Me" in texts(host))
    }

    @Test
    fun accountTabsLoginOnAnotherDeviceShowsTheBindingQrCode() {
        val host = StartLauncher.Host(null)
        signIn(host)
        host.drive(5000) { false }
        // the drawer's fifth item is the member centre (MenuScreenUtil: search, first category, ranking, my videos, member centre, ...)
        clickDrawerItem(host, 4)
        host.drive(15000) { nodes(host).any { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab } }
        // focus enters the member centre's tabs at the first; the remote's down key moves it to the Account tab
        nodes(host).first { it.config.getOrNull(SemanticsProperties.Role) == Role.Tab }.config[SemanticsActions.RequestFocus].action!!.invoke()
        for (i in 0 until 5) {
            if (nodes(host).any { it.config.getOrNull(SemanticsProperties.Focused) == true && holds(it, "Account") }) break
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) host.top()!!.dispatchKeyEvent(KeyEvent(action, KeyEvent.KEYCODE_DPAD_DOWN))
            host.drive(500) { false }
        }
        host.drive(10000) { "Log in on another device" in texts(host) }
        // logging out asks first, its two buttons labelled; cancel closes the dialog
        clickable(host, "Log out").config[SemanticsActions.OnClick].action!!.invoke()
        host.drive(2000) { false }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(texts(dialog).toString(), texts(dialog).containsAll(listOf("OK", "Cancel")))
        nodes(dialog).last { it.config.getOrNull(SemanticsActions.OnClick) != null && holds(it, "Cancel") }.config[SemanticsActions.OnClick].action!!.invoke()
        host.drive(2000) { false }
        clickable(host, "Log in on another device").config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(host.reached.toString(), host.drive(10000) { host.top() is ExitActionActivity })

        // its QR code holds the stand-in's AndroidTVConfigs setting ssoToken
        val qr = (host.top()!!.findViewById<ImageView>(R.id.exit_qr_image)!!.drawable as BitmapDrawable).bitmap
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val text = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))),
            mapOf(DecodeHintType.PURE_BARCODE to true)).text
        assertEquals("https://www.streamhost.example/login", text)
    }

    @Test
    fun subscriptionTabShowsEachPaidPackageWithItsLineAndNoUpgradeWithTheTopPackage() {
        val host = StartLauncher.Host(null)
        signIn(host)
        host.drive(5000) { false }
        val packages = listOf("value", "luxury")
        packages.forEach { URL("https://www.streamhost.example/backend/SetPaid?uId=100001&service=$it").readBytes() }
        try {
            clickDrawerItem(host, 4)
            // the member centre opens on its Subscription tab; the upgrade card, were it shown, would read "Account" as the tab does
            assertTrue(texts(host).toString(), host.drive(15000) {
                texts(host).containsAll(listOf("Value pack", "Luxury pack")) && texts(host).count { it == "Renews monthly" } == 2 })
            assertEquals(texts(host).toString(), 1, texts(host).count { it == "Account" })
        } finally {
            packages.forEach { URL("https://www.streamhost.example/backend/SetUnpaid?uId=100001&service=$it").readBytes() }
        }
    }

    /** The device-code login from the drawer's login item, as the viewer (100001) with the account's own profile "Me". */
    private fun signIn(host: StartLauncher.Host) {
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        // the drawer's first item, above its menu list, is the login item (its text shows only in the open drawer)
        nodes(host).first { it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(host.reached.toString(), host.drive(20000) { (host.top() as? LoginPageActivity)?.findViewById<TextView>(R.id.u2)?.length() == 6 })
        // the phone confirms the code, then the viewer presses the login button
        URL("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + host.top()!!.findViewById<TextView>(R.id.u2)!!.text).readBytes()
        host.top()!!.findViewById<View>(R.id.v2)!!.performClick()
        assertTrue(host.reached.toString(), host.drive(30000) { profile(host, "Me") != null })
        profile(host, "Me")!!.performClick()
    }

    @Test
    fun rankingPageShowsItsMenusAndATitleOpensItsPage() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        // the drawer's third item is the ranking (MenuScreenUtil: search, first category, ranking, ...)
        val drawer = clickDrawerItem(host, 2)

        // a row per ranking menu of the first chart (FindMyVideoRankMenu), each with its titles
        host.drive(20000) { texts(host).containsAll(listOf("Top picks", "Popular rentals")) }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("Top picks", "Popular rentals", "Night Market")))
        // the first card of the first row opens its title's page
        nodes(host).filter { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInRoot.left >= drawer.boundsInRoot.right }
            .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left })).config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(host.reached.toString(), host.drive(20000) { host.top() is com.ixvinix.activity.MovieDetailViewActivity })
        assertEquals("d2000", (host.top()!!.intent.getSerializableExtra("card") as app.playback.DetailRequest).userId)
    }

    @Test
    fun allCategoriesInTheMenuStyleRemoteConfigChoosesShowsTheCategoriesAfterHome() {
        val host = StartLauncher.Host(null)
        // the Remote Config value that turns on the menu style with all categories (the stand-in's own call)
        URL("https://www.streamhost.example/backend/SetGroupWording?groupCode=RemoteConfig&key=NewMenu_Style_Enable&value=Y").readBytes()
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        // this style's drawer: search, Home, ranking, Movies, Drama, all categories, my videos
        clickDrawerItem(host, 5)
        // the page of the third category after Home (the page's default)
        host.drive(20000) { "On now" in texts(host) }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("On now", "Free to watch")))
    }

    @Test
    fun moviesTabShowsTheSubCategoryCardsAndACardOpensItsListing() {
        val host = StartLauncher.Host(null)
        host.launch(StartLauncher.Host.homeIntent("", ""))
        assertTrue(host.reached.toString(), host.drive(60000) { host.top() is newTwm && nodes(host).size > 1 })
        // the Movies tab, selected as the remote's focus reaches it; its page's first row holds the sub-category cards
        clickable(host, "Movies").config[SemanticsActions.RequestFocus].action!!.invoke()
        host.drive(20000) { texts(host).containsAll(listOf("Movies by type", "Romance")) }
        assertTrue(texts(host).toString(), texts(host).containsAll(listOf("Movies by type", "Romance")))

        clickable(host, "Romance").config[SemanticsActions.OnClick].action!!.invoke()
        assertTrue(host.reached.toString(), host.drive(20000) { host.top() is RankListPageActivity && "Harbour Lights" in views(host.top()!!.window.decorView) })
        assertTrue("The Long Road" !in views(host.top()!!.window.decorView))
    }

    /** Clicks the drawer's item at that place from the top; the drawer (the narrowest scrolling list) is returned. */
    private fun clickDrawerItem(host: StartLauncher.Host, index: Int): SemanticsNode {
        val drawer = nodes(host).filter { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
            .minBy { it.boundsInRoot.width }
        drawer.children.sortedBy { it.boundsInRoot.top }[index].config[SemanticsActions.OnClick].action!!.invoke()
        return drawer
    }

    /** The profile picker's tile of that name (a tile is tagged "1"). */
    private fun profile(host: StartLauncher.Host, name: String): View? {
        fun find(v: View): View? = when {
            v.tag == "1" && (v.findViewById<TextView>(R.id.y3)?.text == name) -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        return (host.top() as? SubAccountWelcomeActivity)?.let { find(it.window.decorView) }
    }

    /** The innermost clickable node holding the text. */
    private fun clickable(host: StartLauncher.Host, text: String) =
        nodes(host).last { it.config.getOrNull(SemanticsActions.OnClick) != null && holds(it, text) }

    private fun holds(n: SemanticsNode, text: String): Boolean =
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString("") == text || n.children.any { holds(it, text) }

    /** The texts of a screen's views (the listing pages are views, not Compose). */
    private fun views(v: View): List<String> = if (v is TextView && v.isShown) listOf(v.text.toString())
        else if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun texts(host: StartLauncher.Host) = texts(host.top()!!.window.decorView)

    private fun texts(root: View) = nodes(root).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString("") }.filter { it.isNotEmpty() }

    private fun nodes(host: StartLauncher.Host) = nodes(host.top()!!.window.decorView)

    /** The semantics nodes of a window's Compose views, in tree order. */
    private fun nodes(root: View): List<SemanticsNode> {
        val out = ArrayList<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            out.add(n)
            n.children.forEach { walk(it) }
        }
        fun walk(v: View) {
            if (v is ViewRootForTest) {
                v.measureAndLayoutForTest() // what a frame's draw does first (Robolectric draws none)
                walk(v.semanticsOwner.unmergedRootSemanticsNode)
            }
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return out
    }
}
