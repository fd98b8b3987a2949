/*
 * Holds service addresses as static strings. The static block sets three fixed hosts, while
 * baseUrl is writable and starts as null. VoucherUrls holds a path that carries no host.
 */
package web.urls;

public abstract class ApiUrls {

    public static final String wwwUrl;
    public static final String mgwUrl;
    public static final String bookmarkUrl;
    public static String baseUrl;

    static {
        wwwUrl = "https://www.streamhost.example/";
        mgwUrl = "https://mgw.streamhost.example/";
        bookmarkUrl = "https://gw.streamhost.example/BookmarkGW/";
    }

    public abstract static class VoucherUrls {
        public static final String changeVoucherPath;

        static {
            changeVoucherPath = "svcgw.api/ChangeVoucherContent?chl=android&chk=YOUR_CHECK_CODE";
        }
    }
}
