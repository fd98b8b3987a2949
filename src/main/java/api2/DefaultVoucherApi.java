/*
 * Redeems voucher codes and queries redemption status over HTTPS GET, checking each XML reply's
 * status element before reading its data element. Both requests are built from the ApiClient host,
 * the third entry of a path array, and a checksum produced once by AesCipher.decrypt in the static
 * initialiser. checkVoucherResult decides which status codes throw: the status query accepts only
 * "0", while redemption passes a fixed set of codes on to the caller. One shared instance is
 * exposed through getInstance.
 */
package api2;

import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;

import remote.AesCipher;
import remote.ApiClient;
import app.xmlmodel.VoucherRedeemResult;
import app.xmlmodel.RedeemInfo;
import app.xmlmodel.ResultStatus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultVoucherApi extends VoucherApi {
	
	private static final String[] redeemPaths = 
        new String[] { 
        "/twmsgw.api/mock/RedeemVoucher",
        "/twmsgw.api/RedeemVoucher", 
        "/twmsgw.api/RedeemVoucher" };
	
	private static final String[] checkRedeemPaths = 
        new String[] { 
        "/twmsgw.api/mock/CheckRedeemStatus",
        "/twmsgw.api/CheckRedeemStatus",
        "/twmsgw.api/CheckRedeemStatus"};
	
	private static String checksum = "";
	
	
	static {
        // If decryption throws, the stack trace is printed and checksum keeps its initial value,
        // so class loading still completes.
        try {
            checksum = AesCipher.decrypt("An63upu05REYc4zwMaT6HQ==");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private static final VoucherApi instance = new DefaultVoucherApi();
	
	/**
	 * With method "check" (in any case), only status "0" passes. With any other method value, the
	 * accepted codes are 0, 12, 81, -103, -201, -202, -301 to -304 and -401 to -404. For example,
	 * "-302" is returned, while "-305" throws with its code and message. A null parse throws 99.
	 */
	private ResultStatus checkVoucherResult(Document xml, String method)
            throws returnException {
        ResultStatus resultStatus = ResultStatus.parse(getLastNode(xml, "status"));
        if (resultStatus == null ) {
            throw new returnException("99", "no return info");
        }

        String status = resultStatus.getCode();
        
        if(method.equalsIgnoreCase("check")){
	        if (!status.equals("0")) {
	        	throw new returnException(status, resultStatus.getMessage());
	        }
        }else{
        	// Codes that are passed on to the caller instead of thrown
        	boolean pass = status.equals("0") || status.equals("12") || status.equals("81") || status.equals("-103");
        	pass = pass || status.equals("-201")|| status.equals("-202");
        	pass = pass || status.equals("-301")|| status.equals("-302")|| status.equals("-303")|| status.equals("-304");
        	pass = pass || status.equals("-401")|| status.equals("-402")|| status.equals("-403")|| status.equals("-404");
        	pass = pass ||  status.equals("12");
        	
	        if (!pass ) {
	        	throw new returnException(status, resultStatus.getMessage());
	        }
        }
        return resultStatus;
    }

    public static VoucherApi getInstance(){
        return instance;
    }
	
	
    /**
     * Uses the same last-match lookup as the service API: the last element with the tag wins, and
     * no element throws 999.
     */
    private Node getLastNode(Document xml, String nodeName) throws returnException {
        NodeList nodes = xml.getElementsByTagName(nodeName);
        Node node = null;
        int len = nodes.getLength();
        if (len <= 0) {
            throw new returnException("999", "no return node");
        } else {
            for (int i = 0; i < len; i++) {
                node = nodes.item(i);
            }
        }
        return node;
    }
	
	@Override
	public RedeemInfo queryRedeemStatus(String uid, String SSOSession)
			throws returnException, java.io.IOException {
		// uid and SSOSession are inserted as passed. Only status "0" lets the data node be parsed.
		String url = "https://" + ApiClient.getApiHost() + checkRedeemPaths[2] 
	            + "?chl={0}&chk={1}&uId={2}&ssoSession={3}"; 

        Document xml = ApiClient.getXml(MessageFormat.format(url, 
        		"android", checksum, uid, SSOSession));
	     checkVoucherResult(xml, "check");
        RedeemInfo info = RedeemInfo.parse(getLastNode(xml, "data"));
        return info;

	}

    @Override
	public VoucherRedeemResult redeemVoucher(String uid, String voucherNum, String SSOSession)
			throws returnException, UnsupportedEncodingException {
		// The voucher number is encoded before formatting, and a non-empty SSOSession is encoded
		// and appended to the pattern.
		String encodedVoucherNum = URLEncoder.encode(voucherNum, "UTF-8");
		String url = "https://" + ApiClient.getApiHost() + redeemPaths[2] 
	            + "?chl={0}&chk={1}&uId={2}&exchangeCode={3}";
		if(!TextUtils.isEmpty(SSOSession))
			url += "&ssoSession=" + URLEncoder.encode(SSOSession, "UTF-8");
		
        Document xml = ApiClient.getXml(MessageFormat.format(url, 
        		"android", checksum, uid, encodedVoucherNum));
        
        // An empty method name selects the wider accepted-code set, so a redemption with a status
        // such as "-201" still returns a result.
        ResultStatus result = checkVoucherResult(xml, "");
        VoucherRedeemResult info = VoucherRedeemResult.parse(getLastNode(xml, "data"));
        
        // The status code and message are copied onto the result's productId and productName, so
        // callers read the outcome from those fields.
        info.setProductId(result.getCode());
        info.setProductName(result.getMessage());
        return info;

	}

}
