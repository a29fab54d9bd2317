package onetwothree.dev.lock.helpers.ads;

/**
 * The one setting for the promo and invite server addresses. By default the promo calls go to
 * promo.example and the invite calls to invites.example; the system property "promo.base.url" or
 * setBaseUrl (called before the first request) points both at another server, e.g.
 * "http://localhost:8080/".
 */
public final class PromoUrls {

	private static String baseUrl = System.getProperty("promo.base.url");

	private PromoUrls() {
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	/** path is relative to the promo root, e.g. "selfpromo/invites.php". */
	public static String promo(String path) {
		return (baseUrl != null ? baseUrl : "http://promo.example/inzynierka/") + path;
	}

	/** path is relative to the invite root, e.g. "selfpromo/". */
	public static String invites(String path) {
		return (baseUrl != null ? baseUrl : "https://invites.example/inzynierka/") + path;
	}
}
