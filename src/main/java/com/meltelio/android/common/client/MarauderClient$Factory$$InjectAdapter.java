package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding for {@code MarauderClient.Factory
 * }.
 * <p>
 * Note that this implementation is read-only. The {@code @Inject}
 * annotation will be used to locate constructor, method, and field injections.
 */
public final class MarauderClient$Factory$$InjectAdapter extends Binding<MarauderClient.Factory>implements
		javax.inject.Provider<MarauderClient.Factory>, MembersInjector<MarauderClient.Factory> {
	/**
	 * Bindings for the Factory's two injected fields, set by attach.
	 */
	private Binding<RegistrationRepositoryInterface> registrationRepositoryInterface;
	private Binding<GenericServerclient.Factory> genericServerClientFactory;

	public MarauderClient$Factory$$InjectAdapter() {
		// Factory has no injected constructor, so it is built with its default constructor and
		// then injected.
		super("com.meltelio.android.common.client.MarauderClient$Factory",
				"members/com.meltelio.android.common.client.MarauderClient$Factory", false, MarauderClient.Factory.class);
	}

	/**
	 * Links elements in the dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Requested with the Factory as the requiring class so link errors name it.
		registrationRepositoryInterface = (Binding<RegistrationRepositoryInterface>) linker.requestBinding(
				"com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface",
				MarauderClient.Factory.class,
				getClass().getClassLoader());
		genericServerClientFactory = (Binding<GenericServerclient.Factory>) linker.requestBinding(
				"com.meltelio.android.common.client.GenericServerclient$Factory",
				MarauderClient.Factory.class,
				getClass().getClassLoader());
	}

	/**
	 * Adds members of this binding to {@code getBindings} and {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// These feed field injection, so they belong in injectMembersBindings rather than
		// getBindings.
		injectMembersBindings.add(registrationRepositoryInterface);
		injectMembersBindings.add(genericServerClientFactory);
	}

	/**
	 * Returns a fully injected instance of {@code MarauderClient.Factory
	 * }.
	 */
	@Override
	public MarauderClient.Factory get() {
		// The fields stay null until injectMembers runs, so create must not be called on a factory
		// made any other way.
		MarauderClient.Factory result = new MarauderClient.Factory();
		injectMembers(result);
		return result;
	}

	/**
	 * Injects members onto {@code object}.
	 */
	@Override
	public void injectMembers(MarauderClient.Factory object) {
		// Writes the package-private fields directly, which is why this adapter must sit in the
		// same package.
		object.registrationRepositoryInterface = registrationRepositoryInterface.get();
		object.genericServerClientFactory = genericServerClientFactory.get();
	}
}
