package sportsapi;

import android.text.TextUtils;

import com.solnonia.MLB_lib.domain.returnException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.net.URLEncoder;
import java.text.MessageFormat;

import app.livescore.ApiResponse;
import app.livescore.LiveGameList;
import app.livescore.VideoList;
import remote.AesCipher;
import remote.ApiClient;

/**
 * Client of the sports service: MLB/NBA video search and the live game scores. Both answers are
 * XML with a status block and a data element holding video_list or live_data children. Like the
 * other URL tables, index 2 is the production path.
 */
public class SportsApiManager {
    private static final String[] sportVideoListUrls = {"/twmsgw.api/mock/FindSportVideoList", "/twmsgw.api/FindSportVideoList", "/twmsgw.api/FindSportVideoList", ""};
    private static final String[] liveGameListUrls = {"/twmsgw.api/mock/FindLiveGameList", "/twmsgw.api/FindLiveGameList", "/twmsgw.api/FindLiveGameList", ""};

    private static final SportsApiManager instance = new SportsApiManager();
    private static String checkCode = "";

    static {
        try {
            checkCode = AesCipher.decrypt("An63upu05REYc4zwMaT6HQ==");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SportsApiManager getInstance() {
        return instance;
    }

    /**
     * One page of the videos of a sport: sportType "1" is MLB and "2" NBA. Empty optional filters
     * are left out of the request.
     */
    public VideoList searchVideos(String category, String startIndex, String count, String sportType,
                                  String keyword, String teamId, String gameDate) throws returnException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + sportVideoListUrls[2]
                        + "?chl={0}&chk={1}&sportType={2}&startIndex={3}&count={4}",
                "android", checkCode, sportType, startIndex, count);
        url += optional("category", category) + optional("keyword", keyword) + optional("teamId", teamId)
                + optional("gameDate", gameDate);
        return VideoList.fromNode(dataNode(ApiClient.getXml(url)));
    }

    /**
     * The games now on or scheduled today, with their scores.
     */
    public LiveGameList getLiveGames() throws returnException {
        String url = MessageFormat.format("https://" + ApiClient.getApiHost() + liveGameListUrls[2] + "?chl={0}&chk={1}",
                "android", checkCode);
        return LiveGameList.parseXml(dataNode(ApiClient.getXml(url)));
    }

    private static String optional(String name, String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            return "&" + name + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Only status code "0" passes; any other code, or a reply without status or data, throws with
     * the server's message.
     */
    private static Node dataNode(Document document) throws returnException {
        NodeList statusNodes = document.getElementsByTagName("status");
        if (statusNodes.getLength() == 0) {
            throw new returnException("999", "no return node");
        }
        ApiResponse status = ApiResponse.parseXml(statusNodes.item(statusNodes.getLength() - 1));
        if (status == null) {
            throw new returnException("99", "no return info");
        }
        if (!"0".equals(status.getCode())) {
            throw new returnException(status.getCode(),
                    TextUtils.isEmpty(status.getDisplayMessage()) ? status.getMessage() : status.getDisplayMessage());
        }
        NodeList dataNodes = document.getElementsByTagName("data");
        if (dataNodes.getLength() == 0) {
            throw new returnException("999", "no return node");
        }
        return dataNodes.item(dataNodes.getLength() - 1);
    }
}
