package onetwothree.dev.lock.helpers.ads;

/**
 * The one setting for the promo and invite server addresses. By default the promo calls go to
 * promo.example and the invite calls to invites.example; the system property "promo.base.url",
 * read on each call, points both at another server, e.g. "http://localhost:8080/".
 */
public final class PromoUrls {

	private PromoUrls() {
	}

	/** path is relative to the promo root, e.g. "selfpromo/invites.php". */
	public static String promo(String path) {
		return System.getProperty("promo.base.url", "http://promo.example/inzynierka/") + path;
	}

	/** path is relative to the invite root, e.g. "selfpromo/". */
	public static String invites(String path) {
		return System.getProperty("promo.base.url", "https://invites.example/inzynierka/") + path;
	}
}
