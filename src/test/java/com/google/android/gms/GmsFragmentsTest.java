/*
 * Runs the Play services classes the app carries under Robolectric and checks only behaviour they
 * show from outside: thread names from a factory, equality of a two-int key, a package-to-uid
 * check and a binder stub's descriptor handling.
 */
package com.google.android.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;
import android.os.Process;

import com.google.android.gms.common.images.internal.c_2;
import com.google.android.gms.internal.a.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Google Play services classes that the app carries.
 */
@RunWith(RobolectricTestRunner.class)
public class GmsFragmentsTest {

    @Test
    public void threadFactoryNumbersItsThreads() throws Exception {
        // Builds a factory with the prefix "worker", makes two threads, then starts the first to
        // prove its runnable is the one that runs.
        com.google.android.gms.common.util.a.a_2 factory = new com.google.android.gms.common.util.a.a_2("worker");
        final int[] ran = new int[1];
        Thread first = factory.newThread(new Runnable() {
            @Override
            public void run() {
                ran[0]++;
            }
        });
        // Numbering starts at 0 for each factory and goes up by one per thread, even for a null
        // runnable.
        assertEquals("worker[0]", first.getName());
        assertEquals("worker[1]", factory.newThread(null).getName());
        first.start();
        first.join();
        assertEquals(1, ran[0]);
    }

    @Test
    public void twoIntKeysAreEqualByValue() {
        // Equal when the same two ints are given in the same order. Swapping them, as in (2, 1),
        // gives a different key, and null is never equal to one.
        assertEquals(new c_2.a_2(1, 2), new c_2.a_2(1, 2));
        assertEquals(new c_2.a_2(1, 2).hashCode(), new c_2.a_2(1, 2).hashCode());
        assertNotEquals(new c_2.a_2(1, 2), new c_2.a_2(2, 1));
        assertFalse(new c_2.a_2(1, 2).equals(null));
    }

    @Test
    public void packageBelongsToItsOwnUidOnly() {
        Application app = RuntimeEnvironment.getApplication();
        com.google.android.gms.common.a.a_2 packages = new com.google.android.gms.common.a.a_2(app);
        // The test's own package passes for its own uid, and another package name fails for that
        // same uid.
        assertTrue(packages.a(Process.myUid(), app.getPackageName()));
        assertFalse(packages.a(Process.myUid(), "com.example.other"));
    }

    @Test
    public void binderStubAnswersItsDescriptor() throws Exception {
        b_2 stub = new b_2("com.example.IStub") {
        };
        // A stub asked for its own descriptor returns itself from queryLocalInterface.
        assertSame(stub, stub.queryLocalInterface("com.example.IStub"));
        assertEquals("com.example.IStub", stub.getInterfaceDescriptor());
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.example.IStub");
        data.setDataPosition(0);
        // Even with the matching interface token written, transaction code 1 returns false.
        assertFalse(stub.onTransact(1, data, Parcel.obtain(), 0));
    }
}
