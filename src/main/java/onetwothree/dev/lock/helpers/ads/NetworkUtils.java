/*
 * Blocking HTTP helpers: fetchJson sends a GET, reads the whole body as text with readStream and
 * parses it into a JSONObject.
 */
package onetwothree.dev.lock.helpers.ads;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils {
	public static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				// readLine drops line endings and each line gets "\n" back, so "a\r\nb" becomes
				// "a\nb\n".
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// On a read error the text read so far is returned; the stream is closed either way.
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	public static JSONObject fetchJson(String url) {
		HttpClient client = new DefaultHttpClient();
		JSONObject jsonObject = null;

		try {
			HttpResponse response = client.execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String result = readStream(instream);
				jsonObject = new JSONObject(result);

				instream.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Null when the response has no body, the request fails or the body is not a JSON object.
		return jsonObject;
	}
}
