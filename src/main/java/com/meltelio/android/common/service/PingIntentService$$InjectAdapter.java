/*
 * Injects the five @Inject fields of PingIntentService through the Dagger 1 Binding API. attach
 * resolves one binding for each field type, keyed by its fully qualified class name.
 * getDependencies reports these bindings as members-injection dependencies, and injectMembers
 * copies each binding's current instance into the matching field. attach must run before
 * injectMembers, or the binding fields are still null.
 */
package com.meltelio.android.common.service;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.GooglePlayServicesUtils;
import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.common.utils.FacebookUtils;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class PingIntentService$$InjectAdapter extends Binding<PingIntentService>
		implements MembersInjector<PingIntentService> {
	private Binding<InstallUtils> installUtils;
	private Binding<EagerEventer> eagerEventer;
	private Binding<CommonSettings> commonSettings;
	private Binding<GooglePlayServicesUtils> googlePlayServicesUtils;
	private Binding<FacebookUtils> facebookUtils;

	public PingIntentService$$InjectAdapter() {
		// There is no provide key, only the members key, so this adapter injects into an existing
		// instance rather than constructing one. PingIntentService.class is passed as the class
		// requiring the binding.
		super(null, "members/com.meltelio.android.common.service.PingIntentService", false, PingIntentService.class);
	}

	@Override
	public void attach(Linker linker) {
		// Each key is a class name, and the cast to the typed Binding is unchecked. The adapter's
		// class loader is passed for the linker to resolve the binding.
		installUtils = (Binding<InstallUtils>) linker.requestBinding("com.meltelio.android.common.utils.InstallUtils", PingIntentService.class, getClass().getClassLoader());
		eagerEventer = (Binding<EagerEventer>) linker.requestBinding("com.meltelio.android.common.storage.EagerEventer", PingIntentService.class, getClass().getClassLoader());
		commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings", PingIntentService.class, getClass().getClassLoader());
		googlePlayServicesUtils = (Binding<GooglePlayServicesUtils>) linker.requestBinding("com.meltelio.android.common.utils.GooglePlayServicesUtils", PingIntentService.class, getClass().getClassLoader());
		facebookUtils = (Binding<FacebookUtils>) linker.requestBinding("com.meltelio.android.common.utils.FacebookUtils", PingIntentService.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// All five go into the members-injection set and none into the get set, because they fill
		// fields rather than constructor parameters.
		injectMembersBindings.add(installUtils);
		injectMembersBindings.add(eagerEventer);
		injectMembersBindings.add(commonSettings);
		injectMembersBindings.add(googlePlayServicesUtils);
		injectMembersBindings.add(facebookUtils);
	}

	@Override
	public void injectMembers(PingIntentService object) {
		// Each value comes from its binding's get, so whether instances are shared depends on how
		// that binding is scoped.
		object.installUtils = installUtils.get();
		object.eagerEventer = eagerEventer.get();
		object.commonSettings = commonSettings.get();
		object.googlePlayServicesUtils = googlePlayServicesUtils.get();
		object.facebookUtils = facebookUtils.get();
	}
}
