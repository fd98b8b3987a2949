/*
 * Declares the two voucher operations, status query and redemption, that DefaultVoucherApi
 * implements; both report service errors as returnException.
 */
package api2;

import com.solnonia.MLB_lib.domain.returnException;

import java.io.UnsupportedEncodingException;

import app.xmlmodel.VoucherRedeemResult;
import app.xmlmodel.RedeemInfo;

public abstract class VoucherApi {

	public abstract RedeemInfo queryRedeemStatus(String uId, String SSOSession) throws returnException, java.io.IOException;
	public abstract VoucherRedeemResult redeemVoucher(String uId, String voucherNum, String SSOSession) throws returnException, UnsupportedEncodingException;
}
