package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.actions.interfaces.IAlAction;

import io.reactivex.Single;

/**
 * Interface to define single execution action.
 */
@FunctionalInterface
interface IAlActionSingleExecution<Q, P> extends IAlAction<Q, Single<P>> {
    /**
     * Executes the action
     * @param request request involved with the action
     * @return Single<payload>
     */
    @Override
    Single<P> run(Q request);
}
