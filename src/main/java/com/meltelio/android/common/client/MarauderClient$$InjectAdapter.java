package com.meltelio.android.common.client;

import com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code MarauderClient
 * }.
 * <p>
 * Note that this implementation is read-only. The {@code @Inject}
 * annotation will be used to locate constructor, method, and field injections.
 */
public final class MarauderClient$$InjectAdapter extends Binding<MarauderClient>implements Provider<MarauderClient> {
	/**
	 * Bindings for the two constructor arguments, set by attach before get is called.
	 */
	private Binding<RegistrationRepositoryInterface> registrationRepositoryInterface;
	private Binding<GenericServerclient.Factory> genericServerClientFactory;

	/**
	 * Registered under the class name and its members key; not a singleton, so each get builds a
	 * new client.
	 */
	public MarauderClient$$InjectAdapter() {
		super("com.meltelio.android.common.client.MarauderClient",
				"members/com.meltelio.android.common.client.MarauderClient", false, MarauderClient.class);
	}

	/**
	 * Links elements in the dependency graph.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// Keys must match the fully qualified type names, with '$' for nested types, or linking
		// fails.
		registrationRepositoryInterface = (Binding<RegistrationRepositoryInterface>) linker.requestBinding(
				"com.meltelio.android.common.storage.repository.interfaces.RegistrationRepositoryInterface",
				MarauderClient.class, getClass().getClassLoader());
		genericServerClientFactory = (Binding<GenericServerclient.Factory>) linker.requestBinding(
				"com.meltelio.android.common.client.GenericServerclient$Factory",
				MarauderClient.class, getClass().getClassLoader());
	}

	/**
	 * Adds members of this binding to {@code getBindings} and {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		// Both are constructor dependencies, so they go in getBindings rather than
		// injectMembersBindings.
		getBindings.add(registrationRepositoryInterface);
		getBindings.add(genericServerClientFactory);
	}

	/**
	 * Returns a fully injected instance of {@code MarauderClient
	 * }.
	 */
	@Override
	public MarauderClient get() {
		// Constructor injection; the uid is always null on this path.
		MarauderClient result = new MarauderClient(registrationRepositoryInterface.get(),
				genericServerClientFactory.get());
		return result;
	}
}
