/*
 * Declares the menu and category lookups a client must provide: top menu, category panel page, TV
 * category menu and main category menu. Each lookup is keyed by ids, device type and session
 * values passed as strings.
 */
package app.menu.api;

import app.ux.MenuItem;
import app.ux.MenuList;
import app.ux.PanelPage;

import org.json.JSONException;

public abstract class MenuApi {
	public abstract MenuList getTopMenu(String pDeviceType, String pUserID, String pDmsId, String pSsoSession) throws JSONException;
	/**
	 * supportMultiSeason is the only non-string parameter.
	 */
	public abstract PanelPage getUxCategory(String pCategoryId, String pStartIndex, String pCount, String pDeviceType, String pUserId, String pLuxuryId, String pDmsId, String pSsoSession, boolean supportMultiSeason);
	public abstract MenuItem getTvCategoryMenu(String pCategoryId, String pDmsId);
	public abstract MenuItem getMainCategoryMenu(String pCategoryId, String pDeviceType, String pDmsId,String storeServiceId);
}
