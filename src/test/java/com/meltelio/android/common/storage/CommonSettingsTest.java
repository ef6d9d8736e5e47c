package com.meltelio.android.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.storage.settings.FileBackedPreference;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The library's settings outlive the object that wrote them, and the identity is made once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonSettingsTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void aNewInstallGetsOneRandomIdentityAndItsSettingsPersist() {
    // A new install has no stored identity, so one is made and hasUpgraded stays false.
    CommonSettings settings = new CommonSettings(app);
    ClientIdentity identity = settings.identity().get();
    assertTrue(identity.isValid());
    assertFalse(settings.hasUpgraded().get());
    DateTime ping = new DateTime(2015, 10, 13, 14, 28);
    settings.lastPingTime().set(ping);
    settings.acceptedTermsOfServiceIdentifier().set("tos-3");
    settings.dynamicContentHtml().set(ImmutableMap.of("html", "<b>hi</b>"));

    // A second instance on the same application must read back what the first one stored, not make
    // a new identity.
    CommonSettings later = new CommonSettings(app);
    assertEquals(identity.publicId, later.identity().get().publicId);
    assertEquals(identity.secret, later.identity().get().secret);
    // With no name ever set, the friendly name equals the public id.
    assertEquals(identity.publicId, later.friendlyName().get());
    // These settings come back wrapped, hence the second get.
    assertEquals(ping, later.lastPingTime().get().get());
    assertEquals("tos-3", later.acceptedTermsOfServiceIdentifier().get().get());
    assertEquals("<b>hi</b>", later.dynamicContentHtml().get().get().get("html"));
  }

  @Test
  public void anUpgradeKeepsTheIdentityOfTheOlderVersion() {
    // An id and secret written through the older file-backed preferences become the identity and
    // mark the install as upgraded.
    FileBackedPreference.registrationPublicId(app).setString("old-pid");
    FileBackedPreference.registrationSecret(app).setString("old-secret");
    CommonSettings settings = new CommonSettings(app);
    assertEquals("old-pid", settings.identity().get().publicId);
    assertEquals("old-secret", settings.identity().get().secret);
    assertTrue(settings.hasUpgraded().get());
  }
}
