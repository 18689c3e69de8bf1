/*
 * Forwards each host name check to the platform's default verifier and returns its answer
 * unchanged.
 */
package c2;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * The host name check for the elevation lookups: the platform's own default verifier, which on
 * Android matches the name against the certificate. The JDK's connection makes that match itself
 * and asks this only when it failed; its default verifier then answers false, so no name the
 * certificate lacks is ever accepted.
 */
public class a_2 implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Looks the default up on every call, so a verifier installed later with
		// setDefaultHostnameVerifier takes effect here too.
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
