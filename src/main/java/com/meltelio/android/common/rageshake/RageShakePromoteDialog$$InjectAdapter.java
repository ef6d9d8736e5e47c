package com.meltelio.android.common.rageshake;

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
public final class RageShakePromoteDialog$$InjectAdapter extends Binding<RageShakePromoteDialog>
	implements MembersInjector<RageShakePromoteDialog>, Provider<RageShakePromoteDialog>
{

	private Binding<Eventer> eventer;

	public RageShakePromoteDialog$$InjectAdapter()
	{
		// The provider key makes this adapter able to create and inject the activity itself.
		super("com.meltelio.android.common.rageshake.RageShakePromoteDialog", "members/com.meltelio.android.common.rageshake.RageShakePromoteDialog", false, RageShakePromoteDialog.class);
	}

	/**
	 * Links the bindings for each of the injected members.
	 */

	@Override
	public void attach(Linker linker)
	{
		// The Eventer binding is resolved by its full class name through the linker.
		eventer = (Binding<Eventer>) linker.requestBinding("com.meltelio.android.common.storage.Eventer",
			RageShakePromoteDialog.class, getClass().getClassLoader());
	}

	/**
	 * Add this object's dependencies to the {@code getBindings} and {@code
	 * injectMembersBindings} arguments to be injected if requested.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Eventer is a member injection only, so getBindings gets nothing.
		injectMembersBindings.add(eventer);
	}

	/**
	 * Injects the fields of {@code object}.
	 */
	@Override
	public void injectMembers(RageShakePromoteDialog object)
	{
		object.eventer = eventer.get();
	}

	/**
	 * Returns the fully injected instance.
	 */
	@Override
	public RageShakePromoteDialog get()
	{
		// Created with the no-argument constructor, then its eventer field is filled in.
		RageShakePromoteDialog result = new RageShakePromoteDialog();
		injectMembers(result);
		return result;
	}
}
