package com.meltelio.android.common.rageshake;

import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.bugreporter.BugReporter;
import com.meltelio.android.common.storage.CommonSettings;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A binding representing an object and its dependencies. This binding can
 * inject fields directly from the object graph.
 */
public final class RageShake$$InjectAdapter extends Binding<RageShake>
	implements MembersInjector<RageShake>
{

	private Binding<ListeningExecutorService> mUiThreadExecutorService;
	private Binding<ListeningExecutorService> mListenableExecutorService;
	private Binding<BugReporter> bugReporter;
	private Binding<CommonSettings> settings;

	public RageShake$$InjectAdapter()
	{
		// No provider key is given, so this adapter injects members only and cannot construct
		// RageShake.
		super(null, "members/com.meltelio.android.common.rageshake.RageShake", false, RageShake.class);
	}

	/**
	 * Links the bindings for each of the injected members.
	 */

	@Override
	public void attach(Linker linker)
	{
		// The key includes the Named qualifier, so this resolves to the main thread executor and
		// not the unqualified one below.
		mUiThreadExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("@javax.inject.Named(value=main thread)/com.google.common.util.concurrent.ListeningExecutorService",
			RageShake.class, getClass().getClassLoader());
		mListenableExecutorService = (Binding<ListeningExecutorService>) linker.requestBinding("com.google.common.util.concurrent.ListeningExecutorService",
			RageShake.class, getClass().getClassLoader());
		bugReporter =
				(Binding<BugReporter>) linker.requestBinding("com.meltelio.android.common.bugreporter.BugReporter",
						RageShake.class, getClass().getClassLoader());
		settings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings",
				RageShake.class, getClass().getClassLoader());
	}

	/**
	 * Add this object's dependencies to the {@code getBindings} and {@code
	 * injectMembersBindings} arguments to be injected if requested.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All four fields are member injections; the constructor binds nothing, so getBindings
		// stays empty.
		injectMembersBindings.add(mUiThreadExecutorService);
		injectMembersBindings.add(mListenableExecutorService);
		injectMembersBindings.add(bugReporter);
		injectMembersBindings.add(settings);
	}

	/**
	 * Injects the fields of {@code object}.
	 */
	@Override
	public void injectMembers(RageShake object)
	{
		// Field assignment order does not matter here; RageShake reads settings only after
		// injection finishes.
		object.mUiThreadExecutorService = mUiThreadExecutorService.get();
		object.mListenableExecutorService = mListenableExecutorService.get();
		object.bugReporter = bugReporter.get();
		object.settings = settings.get();
	}
}
