/*
 * Fetches menu and category data as JSON over HTTP and maps it to app.ux model objects. Each
 * lookup builds a MessageFormat URL pattern from the API host and a path taken from index 2 of a
 * path array. Optional query parameters are appended to the pattern only when their value is
 * non-empty. The formatted URL is fetched, and checkStatus validates the response's status block
 * before the data object is parsed. Errors reach callers unchanged through rethrow, and the shared
 * instance is reached via getInstance.
 */
package app.menu.api;

import android.text.TextUtils;
import android.util.Log;

import com.solnonia.MLB_lib.domain.returnException;
import com.solnonia.andromedo.core.application.LibApplication;

import app.ux.MenuItem;
import app.ux.MenuList;
import app.ux.PanelPage;

import app.livescore.ApiResponse;

import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

import remote.AesCipher;
import remote.ApiClient;

public class MenuApiClient extends MenuApi {
	/**
	 * Each path array lists three variants of one endpoint, and the methods below read index 2 of
	 * the arrays they use.
	 */
	private static final String[] categoryPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxCategory",
			"/twmsgw.api/FindUxCategory",
			"/twmsgw.api/FindUxCategory"
	};
	private static final String[] categoryUrls = new String[] {
			"https://sgw4.gateway.example" + categoryPaths[0],
			"https://sgw4.gateway.example" + categoryPaths[1],
			"https://mgw4.gateway.example" + categoryPaths[2]
	};
	
	private static final String[] topMenuPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxTopMenu",
			"/twmsgw.api/FindUxTopMenu",
			"/twmsgw.api/FindUxTopMenu"
	};
	
	private static final String[] mainCategoryMenuPaths = new String[] {
		"/twmsgw.api.ux/mock/FindMainCategoryMenu",
		"/twmsgw.api/FindMainCategoryMenu",
		"/twmsgw.api/FindMainCategoryMenu"
	};

	private static final String[] mainCategoryMenu2Paths = new String[] {
			"/twmsgw.api.ux/mock/FindMainCategoryMenu2",
			"/twmsgw.api/FindMainCategoryMenu2",
			"/twmsgw.api/FindMainCategoryMenu2"
	};

	private static final String[] mainCategoryMenu3Paths = new String[] {
			"/twmsgw.api.ux/mock/FindMainCategoryMenu3",
			"/twmsgw.api/FindMainCategoryMenu3",
			"/twmsgw.api/FindMainCategoryMenu3"
	};

	private static final String[] mainCategoryMenu4Paths = new String[] {
			"/twmsgw.api/mock/FindMainCategoryMenu4",
			"/twmsgw.api/FindMainCategoryMenu4",
			"/twmsgw.api/FindMainCategoryMenu4"
	};

	private static final String[] overviewMenuPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxOverviewMenu",
			"/twmsgw.api/FindUxOverviewMenu",
			"/twmsgw.api/FindUxOverviewMenu"
	};

	private static final String[] sideMenuPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxSideMenu",
			"/twmsgw.api/FindUxSideMenu",
			"/twmsgw.api/FindUxSideMenu"
	};
	
	private static final String[] lastViewPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxLastView",
			"/twmsgw.api/FindUxLastView",
			"/twmsgw.api/FindUxLastView"
	};
	
	private static final String[] categoryTvPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxCategoryTV",
			"/twmsgw.api/FindUxCategoryTV",
			"/twmsgw.api/FindUxCategoryTV"
	};
	
	private static final String[] mainCategoryMenuTvPaths = new String[] {
			"/twmsgw.api.ux/mock/FindMainCategoryMenuTV",
			"/twmsgw.api/FindMainCategoryMenuTV",
			"/twmsgw.api/FindMainCategoryMenuTV"
	};
	
	private static final String[] rankMenuPaths = new String[] {
			"/twmsgw.api/mock/FindUxRankMenu",
			"/twmsgw.api/FindUxRankMenu",
			"/twmsgw.api/FindUxRankMenu",
			""
	};

	private static final String[] subMenuPaths = new String[] {
			"/twmsgw.api.ux/mock/FindUxSubMenu",
			"/twmsgw.api/FindUxSubMenu",
			"/twmsgw.api/FindUxSubMenu"
	};

	/**
	 * Sent as the chk query value on every request. If decryption throws, the stack trace is
	 * printed and the field keeps its initializer.
	 */
	private static String checkKey = "";
	static {
		try {
			checkKey = AesCipher.decrypt("An63upu05REYc4zwMaT6HQ==");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created after the static block above, so checkKey is already set when the singleton exists.
	 */
	private static final MenuApi INSTANCE = new MenuApiClient();

	public static MenuApi getInstance() {
		return INSTANCE;
	}
	
	@Override
	public MenuItem getMainCategoryMenu(String pCategoryUrl, String pDeviceType, String pDmsId,String storeServiceId) {
		try {
			String userPath = "https://" + ApiClient.getApiHost();
			userPath += mainCategoryMenu4Paths[2];
			userPath += ".json?chl={0}&chk={1}&mainCategoryId={2}&devType={3}&dmsId={4}&apiVersion=" + LibApplication.getApiVersion();
			// {5} is added only for a non-empty storeServiceId; MessageFormat ignores an argument
			// the pattern does not reference.
			if(!TextUtils.isEmpty(storeServiceId))
				userPath += "&storeServiceId={5}";

			// Placeholders map chl, chk, mainCategoryId, devType, dmsId and storeServiceId to {0} through {5}.
			// Text appended to userPath is part of the pattern, so a quote or brace in it is read
			// as format syntax.
			String apiUrl = MessageFormat.format(userPath, "android", checkKey, pCategoryUrl, pDeviceType, pDmsId, storeServiceId);
			// The inner catch prints the stack trace and rethrows, so the outer rethrow still
			// passes the same exception to the caller.
			try {
				JSONObject status;
				status = new JSONObject(ApiClient.fetchUrl(apiUrl));
				// 檢查回傳狀態
				checkStatus(status);
				
				if (!status.isNull("data") && !status.getJSONObject("data").isNull("categoryMenu")) {
					MenuItem mt = MenuItem.fromJson(status.getJSONObject("data").getJSONObject("categoryMenu"));
					return mt;
				}
				return null;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public MenuItem getTvCategoryMenu(String pCategoryUrl, String pDmsId) {
		try {
			String userPath = "https://" + ApiClient.getApiHost();
			userPath += mainCategoryMenuTvPaths[2];
			userPath += ".json?chl={0}&chk={1}&mainCategoryId={2}&dmsId={3}";
			String apiUrl = MessageFormat.format(userPath, "android", checkKey, pCategoryUrl, pDmsId);
			JSONObject status = new JSONObject(ApiClient.fetchUrl(apiUrl));
			// 檢查回傳狀態
			checkStatus(status);
			
			if (!status.isNull("data") && !status.getJSONObject("data").isNull("categoryMenu")) {
				MenuItem mt = MenuItem.fromJson(status.getJSONObject("data").getJSONObject("categoryMenu"));
				return mt;
			}
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	// 檢查 status，code 不為 "0" 時拋出 returnException
	private ApiResponse checkStatus(JSONObject jsonObject) {
		// Returns the parsed status when its code is "0" and throws returnException otherwise,
		// with any checked exception rethrown unwrapped.
		try {
			ApiResponse status = null;
			// A missing status key or a JSON parse failure leaves status null, which leads to the
			// code "99" exception below.
			if (!jsonObject.isNull("status")) {
				try {
					status = ApiResponse.parseJson(jsonObject.getJSONObject("status"));
					Log.d("dss",status.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			if (status == null) 
				throw new returnException("99", "no return info");
			
			// For example, code "5" with an empty display message throws returnException("5",
			// message), while a non-empty display message replaces message.
			if (!status.getCode().equals("0")) 
				throw status.getDisplayMessage() == null || status.getDisplayMessage().equals("") ? 
						new returnException(status.getCode(), status.getMessage()) 
						: 
						new returnException(status.getCode(), status.getDisplayMessage());
					
			return status;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public PanelPage getUxCategory(String pCategoryId, String pStartIndex, String pCount, String pDeviceType, String pUserId, String pLuxuryId, String pDmsId, String pSsoSession, boolean supportMultiSeason) {
		try {
			String userPath = "https://" + ApiClient.getApiHost();
			userPath += categoryTvPaths[2];
			userPath += ".json?chl={0}&chk={1}&uxCategoryId={2}&startIndex={3}&count={4}&devType={5}&apiVersion=" + LibApplication.getApiVersion()+
					"&withRecommend=Y" +
					"&withLive=Y" +
					"&withPrivatePanel=Y"
					+ "&luxuryService={6}"
					+ "&dmsId={7}"
					+ "&supportMultiSeason={8}";
			// {9} and {10} appear only for a non-empty user id and SSO session; the arguments are
			// always passed and simply go unused otherwise.
			if (!(pUserId == null || pUserId.equals(""))) {
				userPath += "&uId={9}";
			}
			if (!(pSsoSession == null || pSsoSession.equals(""))) {
				userPath += "&ssoSession={10}";
			}
			// The AVOD flag comes from LibApplication rather than from a parameter and is added as
			// {11} only when non-empty.
			String avod = LibApplication.getSupportAVOD();
			if (!TextUtils.isEmpty(avod)) {
				userPath += "&supportAVOD={11}";
			}
			userPath += "&withMultiChannelV2=Y";
			userPath += "&withMultiSource=Y";
			userPath += "&withCharactorUX=Y";
			// The twelve arguments fill {0} through {11} in order. For example, supportMultiSeason
			// true becomes supportMultiSeason=Y.
			String apiUrl = MessageFormat.format(userPath, "android", checkKey, pCategoryId, pStartIndex, pCount, pDeviceType, pLuxuryId, pDmsId,supportMultiSeason?"Y":"N", pUserId, pSsoSession, avod);

			JSONObject status = new JSONObject(ApiClient.fetchUrl(apiUrl));
			// 檢查回傳狀態
			checkStatus(status);
			
			if (!status.isNull("data")) {
				return PanelPage.fromJson(status.getJSONObject("data"));
			}
			return null;
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	@Override
	public MenuList getTopMenu(String pDeviceType, String pUserID, String pDmsId, String pSsoSession) throws JSONException {
		String userPath = "https://" + ApiClient.getApiHost();
		userPath += topMenuPaths[2];
		userPath += ".json?chl={0}&chk={1}&devType={2}&dmsId={3}&apiVersion=" + LibApplication.getApiVersion();
		if (!(pUserID == null || pUserID.equals(""))) {
			userPath += "&uId={4}";
		}
		if (!(pSsoSession == null || pSsoSession.equals(""))) {
			userPath += "&ssoSession={5}";
		}
		// {4} and {5} are filled only when the user id and session checks above added them to the
		// pattern.
		String apiUrl = MessageFormat.format(userPath, "android", checkKey, pDeviceType, pDmsId, pUserID, pSsoSession);
		
		JSONObject status = new JSONObject(ApiClient.fetchUrl(apiUrl));
		// 檢查回傳狀態
		checkStatus(status);
		
		if (!status.isNull("data")) {
			return MenuList.fromJson(status.getJSONObject("data"));
		}
        return null;
	}

	// 不需宣告即可重新拋出受檢例外
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast is erased at run time, so the original throwable is thrown as-is, and
		// T is inferred as an unchecked type at call sites. The RuntimeException return type lets
		// callers write throw rethrow(...) so the compiler treats that path as ending.
		throw (T) thrown;
	}

}
