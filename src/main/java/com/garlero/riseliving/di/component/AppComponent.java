package com.garlero.riseliving.di.component;

import com.garlero.riseliving.network.ServerAPI;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Services of the app's back end for classes that Hilt does not create.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface AppComponent {

    ServerAPI getServerAPI();
}
