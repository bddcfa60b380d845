/*
 * Adds the paging keys last_id and more to the list wrapper it extends.
 */
package com.talderex.ask.module;

import com.talderex.ask.utils.api.executor.HttpExecutor;
import com.talderex.ask.utils.api.executor.ListWrapper;
import com.google.gson.annotations.SerializedName;

public class ModuleWrapper<T> extends ListWrapper<T> {
    @SerializedName("last_id")
    public int lastId;

    @SerializedName("more")
    public boolean more;

    /**
     * Delegates to the parent filter, then returns this typed as ModuleWrapper so calls can chain
     * without a cast.
     */
    @Override
    public ModuleWrapper<T> filter(HttpExecutor.ResultFilter<T> filter) {
        super.filter(filter);
        return this;
    }
}
