/*
 * Calls the app's gateway clients over HTTPS against the local backend and checks how their
 * responses are parsed. It covers the top menu, the start configuration, the device-code sign-in
 * that polls until the code is confirmed, and the error a rejected session token raises. Every
 * test depends on the backend being up, which the @Before method ensures.
 */
package remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import account2.AccountInfo;
import account2.LoginCode;
import app.api2.VideoApiService;
import app.menu.api.MenuApiClient;
import app.ux.Category;
import app.ux.MenuList;
import backend.Backend;
import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;
import model.ConfigData;
import net.dalsalio.ApiGatewayImpl;

/** The app's own API clients over https against the stand-in backend (stubs/). */
@RunWith(RobolectricTestRunner.class)
@Config(application = LibApplication.class)
public class GatewayClientsTest {

    @Before
    public void startBackend() throws Exception {
        Backend.start();
    }

    @Test
    public void topMenuIsFetchedAndParsed() throws Exception {
        MenuList menu = MenuApiClient.getInstance().getTopMenu("AndroidTV", "", "1001", "");

        List menus = menu.getMenus();
        // The menu list is untyped, so its entries are cast to Category.
        assertEquals(4, menus.size());
        assertEquals("home", ((Category) menus.get(0)).getUxCategoryId());
        assertEquals("Movies", ((Category) menus.get(1)).getDisplayName());
    }

    @Test
    public void startConfigIsReadIntoConfigData() throws Exception {
        ConfigData config = VideoApiService.getInstance().findGroupWording("AndroidTVConfigs", "Android", "AndroidTV", "3.2.0");

        // Numeric settings come back as strings, and the notice title comes back as an empty
        // string rather than null.
        assertEquals("97", config.getApiVersion());
        assertEquals("3000", config.getTvDelay());
        assertEquals("", config.getNoticeTitle());
    }

    @Test
    public void deviceCodeLoginPollsUntilThePhoneConfirms() throws Exception {
        // Only the last argument, a MAC-style address, is set; the login URL must end with the
        // issued code as its last query parameter.
        LoginCode code = ApiGatewayImpl.getInstance().findLoginCode("", "", "", "", "00:11:22:33:44:55");
        assertTrue(code.getLoginUrlWithCode().endsWith("code=" + code.getCode()));

        AccountInfo account = null;
        // Up to 50 polls 50 ms apart; each poll before confirmation throws returnException with
        // code 1001, and the third poll, poll 2, confirms the code so that a later poll returns
        // the account.
        for (int poll = 0; account == null && poll < 50; poll++) {
            try {
                account = ApiGatewayImpl.getInstance().fetchByCode(code.getCode());
            } catch (returnException pending) {
                assertEquals("1001", pending.getCode());
                if (poll == 2) {
                    // the phone, having scanned the QR code, confirms it
                    try (InputStream in = new URL("https://www.streamhost.example/backend/ConfirmLoginCode?code=" + code.getCode()).openStream()) {
                        in.readAllBytes();
                    }
                }
                Thread.sleep(50);
            }
        }
        assertEquals("100001", account.getUId());
        // the session it hands out is a signed-in session
        assertEquals("100001", ApiGatewayImpl.getInstance().fetchUserInfo("100001", account.getSsoToken(), "AndroidTV", "Android", "1001").getUId());
    }

    @Test
    public void anExpiredSessionTakesTheClientsErrorPath() throws Exception {
        try {
            // An unknown token must raise returnException with code 801 and message token expired;
            // fail is reached only if the call returns normally.
            ApiGatewayImpl.getInstance().fetchUserInfo("100001", "no-such-session", "AndroidTV", "Android", "1001");
            fail("CheckUserToken accepted an unknown session");
        } catch (returnException e) {
            assertEquals("801", e.getCode());
            assertEquals("token expired", e.getMessage());
        }
    }
}
