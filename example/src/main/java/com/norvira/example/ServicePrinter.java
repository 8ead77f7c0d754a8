package com.norvira.example;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The system's part: prints each service that the app starts or binds ({@code service <component class name>}),
 * then does what Robolectric does.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ServicePrinter extends ShadowContextImpl {
    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        print(service);
        return super.startService(service);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent service, ServiceConnection connection, int flags) {
        print(service);
        return super.bindService(service, connection, flags);
    }

    private static void print(Intent service) {
        ComponentName component = service.getComponent();
        System.out.println("service " + (component == null ? service.getAction() : component.getClassName()));
    }
}
