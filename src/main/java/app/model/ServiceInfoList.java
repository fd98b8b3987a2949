package app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's services from FindServiceInfoV2: one ServiceInfo per entry of data.serviceList.
 */
public class ServiceInfoList implements Serializable {
    public List<ServiceInfo> items = new ArrayList<>();

    /**
     * A missing list gives no items; entries keep their order.
     */
    public static ServiceInfoList fromJson(JSONObject data) {
        ServiceInfoList response = new ServiceInfoList();
        JSONArray list = data == null ? null : data.optJSONArray("serviceList");
        for (int i = 0; list != null && i < list.length(); i++) {
            response.items.add(ServiceInfo.parse(list.optJSONObject(i)));
        }
        return response;
    }
}
