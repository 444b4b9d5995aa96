package com.garlero.riseliving.di.component;

import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest;
import com.garlero.riseliving.network.ServerResidentAPI;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Resident services of the app's back end for classes that Hilt does not create.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppResidentComponent {

    /**
     * Callers reach these through EntryPointAccessors with the application context; each getter
     * returns the singleton graph's binding for its type.
     */
    ServerResidentAPI getServerResidentAPI();

    // Visitors
    ServiceDetailsRequest getServiceDetailsRequest();

    AddGuestScheduleRequest getAddGuestScheduleRequest();
}
