/*
 * Exercises the profile screens: the picker, the add page with its icon page, and the edit page
 * with its delete dialog. Each page is built directly with Robolectric, and a child screen is
 * never run; its result is handed back with receiveResult. When an add or edit page finishes,
 * resultList reads the updated profile list back from the page's result intent. Building the
 * picker again after each change checks what was stored, not just what a page returned. The tests
 * that touch the picker sign in first through ListsTestSupport.
 */
package com.ixvinix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.SubAccountList;
import app.util.AppUtils;
import com.ixvinix.myVideotv.R;

/** Jobs 9 and 10: the profile picker and adding, naming, picking an icon for and deleting a profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class SubAccountPagesTest {

    /**
     * Application context shared by every intent, sign-in and stored-value check in this class.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The picker as the drawer's login item opens it for a signed-in user; it loads the profiles itself. */
    private SubAccountWelcomeActivity picker() {
        // A new picker is built on each call, so every call loads the profiles again; the tests
        // rely on this to see additions and deletions.
        Intent intent = new Intent(app, SubAccountWelcomeActivity.class).putExtra(AppUtils.fromKey, "twm");
        return Robolectric.buildActivity(SubAccountWelcomeActivity.class, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static ArrayList<SubAccountList.SubAccount> resultList(Activity page) throws InterruptedException {
        // Waits until the page is finishing, because the result code and intent are only final
        // once finish has been called.
        ListsTestSupport.await(page::isFinishing);
        // A finished add or edit page must report result code 11; any other code fails here,
        // before the list is read.
        assertEquals(11, shadowOf(page).getResultCode());
        // The profile list comes back as a Serializable extra under "SubAccountInfo", so the cast
        // is unchecked.
        return (ArrayList<SubAccountList.SubAccount>) shadowOf(page).getResultIntent().getSerializableExtra("SubAccountInfo");
    }

    @Test
    public void addedProfileAppearsInThePickerAndDeletedOneGoes() throws Exception {
        ListsTestSupport.signIn(app);
        // Waiting for the existing "Kid" profile confirms that sign-in and loading worked before
        // anything is added.
        ListsTestSupport.awaitShown(picker(), "Kid");

        // add: a name, an icon from the icon page, confirm
        SubAccountAddPageActivity add = Robolectric.buildActivity(SubAccountAddPageActivity.class,
                new Intent(app, SubAccountAddPageActivity.class)).setup().get();
        ((EditText) add.findViewById(R.id.name_edit_text)).setText("Grandpa");
        // Clicking the icon starts the icon page instead of showing a chooser in place; the
        // started intent is checked on the next lines.
        add.findViewById(R.id.ivIcon).performClick();
        Intent iconPage = shadowOf(add).getNextStartedActivity();
        assertEquals(SubAccountIconPageActivity.class.getName(), iconPage.getComponent().getClassName());
        // The icon page is not run: the test hands back result code 5000 with "index" "2", as if
        // icon 2 had been picked.
        shadowOf(add).receiveResult(iconPage, 5000, new Intent().putExtra("index", "2"));
        add.findViewById(R.id.confirm_button).performClick();
        SubAccountList.SubAccount added = null;
        // Scans the whole returned list; if several profiles carry the name, the last one found is
        // kept.
        for (SubAccountList.SubAccount s : resultList(add)) {
            if ("Grandpa".equals(s.getNickname())) {
                added = s;
            }
        }
        // The icon index travels as the string "2", the same value sent in the faked icon result.
        assertTrue(added != null && "2".equals(added.getIconIdx()));
        // Seeing "Grandpa" in a freshly built picker proves the profile was saved, not only
        // returned.
        ListsTestSupport.awaitShown(picker(), "Grandpa");

        // delete it from its edit page, through the confirmation dialog
        Intent intent = new Intent(app, SubAccountEditPageActivity.class).putExtra("SubAccountInfo", added);
        SubAccountEditPageActivity edit = Robolectric.buildActivity(SubAccountEditPageActivity.class, intent).setup().get();
        edit.findViewById(R.id.delete_button).performClick();
        // Deletion waits on the confirmation dialog; pressing its button2 confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
        for (SubAccountList.SubAccount s : resultList(edit)) {
            assertFalse("Grandpa".equals(s.getNickname()));
        }
        SubAccountWelcomeActivity again = picker();
        ListsTestSupport.awaitShown(again, "Kid");
        // Checked only after "Kid" is shown, so the missing name reflects a loaded list rather
        // than an empty screen.
        assertFalse(ListsTestSupport.shownTexts(again).contains("Grandpa"));
    }

    @Test
    public void choosingTheKidsProfileSwitchesToIt() throws Exception {
        ListsTestSupport.signIn(app);
        SubAccountWelcomeActivity picker = picker();
        ListsTestSupport.awaitShown(picker, "Kid");
        View tile = ListsTestSupport.find(picker.getWindow().getDecorView(), "Kid");
        // The name label has no click listener of its own, so the loop climbs parents until it
        // reaches the clickable tile.
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        tile.performClick();
        ListsTestSupport.await(picker::isFinishing);
        // Picking "Kid" switches the stored user id to "100002" and sets kid mode to "1"; the main
        // screen newTwm is started next.
        assertEquals("100002", AppUtils.getSsoUid(app));
        assertEquals("1", AppUtils.readLoginData(app).getKidMode());
        assertEquals(com.ixvinix.myVideotv.newTwm.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void blankNameIsRefused() throws Exception {
        SubAccountAddPageActivity add = Robolectric.buildActivity(SubAccountAddPageActivity.class,
                new Intent(app, SubAccountAddPageActivity.class)).setup().get();
        // An icon is picked first, so the blank name is the only thing the form lacks.
        add.findViewById(R.id.ivIcon).performClick();
        Intent iconPage = shadowOf(add).getNextStartedActivity();
        shadowOf(add).receiveResult(iconPage, 5000, new Intent().putExtra("index", "1"));
        ((EditText) add.findViewById(R.id.name_edit_text)).setText("   ");
        add.findViewById(R.id.confirm_button).performClick();
        // The toast uses a custom view, so the message is read from a TextView inside it and
        // compared with the incomplete-form string.
        assertEquals(app.getString(R.string.sub_account_edit_incomplete),
                ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.z5)).getText().toString());
        // A refused form leaves the page open, with no result sent.
        assertFalse(add.isFinishing());
    }
}
