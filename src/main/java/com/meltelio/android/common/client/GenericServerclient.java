/*
 * ServerClient subclass for any root Uri. Its Factory can be injected by Dagger and creates an
 * instance for a given Uri.
 */
package com.meltelio.android.common.client;

import android.net.Uri;

import javax.inject.Inject;

public class GenericServerclient extends ServerClient<GenericServerclient> {
	public GenericServerclient(Uri rootUri) {
		super(rootUri);
	}
	
	@Override
	protected GenericServerclient self() {
		return this;
	}
	
	public static class Factory {
		@Inject
		public Factory() {
			
		}
		
		GenericServerclient create(Uri uri) {
			return new GenericServerclient(uri);
		}
	}
}
