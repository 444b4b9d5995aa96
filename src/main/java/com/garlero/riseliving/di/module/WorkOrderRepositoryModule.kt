/*
 * Maps each work-order repository interface to its implementation with @Binds, so Hilt builds the
 * implementation through its own injectable constructor. This module adds no scope, so an instance
 * is shared only if the implementing class declares a scope of its own.
 */
package com.garlero.riseliving.di.module

import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.common.workOrderDetails.repository.WorkOrderDetailRepositoryImpl
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.AddEditLaborRepositoryImpl
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.IAddEditLaborRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.AddEditMaterialRepositoryImpl
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.IAddEditMaterialRepository

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The work-order repositories for the view models that inject them.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class WorkOrderRepositoryModule {

    @Binds
    abstract fun bindWorkOrderDetailRepository(repository: WorkOrderDetailRepositoryImpl): IWorkOrderDetailRepository

    /**
     * Labor screens that inject IAddEditLaborRepository receive AddEditLaborRepositoryImpl.
     */
    @Binds
    abstract fun bindAddEditLaborRepository(repository: AddEditLaborRepositoryImpl): IAddEditLaborRepository

    /**
     * Binding an interface to two implementations in the same component is a duplicate binding and
     * stops the build, so each interface appears here only once.
     */
    @Binds
    abstract fun bindAddEditMaterialRepository(repository: AddEditMaterialRepositoryImpl): IAddEditMaterialRepository
}
