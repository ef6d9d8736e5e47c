package com.meltelio.android.common.rageshake;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.Eventer;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an object and its dependencies. This binding can
 * inject fields directly from the object graph.
 */
public final class RageShakeDialog$$InjectAdapter extends Binding<RageShakeDialog>
	implements MembersInjector<RageShakeDialog>, Provider<RageShakeDialog>
{

	private Binding<Eventer> eventer;
	private Binding<CommonSettings> commonSettings;

	public RageShakeDialog$$InjectAdapter()
	{
		// This adapter has a provider key as well as a members key, so it can both inject and
		// construct the activity.
		super("com.meltelio.android.common.rageshake.RageShakeDialog", "members/com.meltelio.android.common.rageshake.RageShakeDialog", false, RageShakeDialog.class);
	}

	/**
	 * Links the bindings for each of the injected members.
	 */

	@Override
	public void attach(Linker linker)
	{
		// Each request is looked up by the bound type's full class name.
		eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer",
			RageShakeDialog.class, getClass().getClassLoader());
		commonSettings = (Binding<CommonSettings>) linker.requestBinding("com.meltelio.android.common.storage.CommonSettings",
			RageShakeDialog.class, getClass().getClassLoader());
	}

	/**
	 * Add this object's dependencies to the {@code getBindings} and {@code
	 * injectMembersBindings} arguments to be injected if requested.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		injectMembersBindings.add(eventer);
		injectMembersBindings.add(commonSettings);
	}

	/**
	 * Injects the fields of {@code object}.
	 */
	@Override
	public void injectMembers(RageShakeDialog object)
	{
		object.eventer = eventer.get();
		object.commonSettings = commonSettings.get();
	}

	/**
	 * Returns the fully injected instance.
	 */
	@Override
	public RageShakeDialog get()
	{
		// The activity is built with its no-argument constructor and then member injected.
		RageShakeDialog result = new RageShakeDialog();
		injectMembers(result);
		return result;
	}
}
