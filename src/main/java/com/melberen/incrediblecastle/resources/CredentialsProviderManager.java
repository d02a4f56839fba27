/*
 * Builds, once per process, an Apache HttpClient credentials provider holding one username and
 * password for digest authentication on port 80 of one host in the "wp" realm. getContext hands
 * out a new HttpContext on each call that carries this shared provider and turns on authentication
 * handling, to be passed to a request execution.
 */
package com.melberen.incrediblecastle.resources;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 *
 * classe singleton per la gestione  delle credenziali
 *
 */
public class CredentialsProviderManager {
	private CredentialsProvider credsProvider;
	private CredentialsProviderManager(){
		credsProvider = new BasicCredentialsProvider();
		credsProvider.setCredentials(
                new AuthScope("www.newsfeed-host.example", 80,"wp","digest"), 
                new UsernamePasswordCredentials("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER"));
	}

	public static CredentialsProviderManager getInstance(){
		return CredentialsProviderManagerHolder.INSTANCE;
	}

	/**
	 * A new context per call keeps per-request state separate while all contexts share the same
	 * credentials provider.
	 */
	public final HttpContext getContext(){
		HttpContext context = new BasicHttpContext();
		context.setAttribute("http.auth.credentials-provider", credsProvider);
		context.setAttribute("http.protocol.handle-authentication", true);
		return context;
	}
	
	private static class CredentialsProviderManagerHolder{
		private final static CredentialsProviderManager INSTANCE =  new CredentialsProviderManager();
	}
}
