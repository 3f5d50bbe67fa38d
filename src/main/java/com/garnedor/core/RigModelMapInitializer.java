/*
 * Builds a lookup from rig id to rig model, running the catalog's full model list once each time
 * it is invoked. The map is a LinkedHashMap, so iteration follows the catalog's order. If two
 * models share an id, the later one replaces the earlier value but keeps the earlier insertion
 * position.
 */
package com.garnedor.core;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Builds a map of the Hamlib rig models keyed by their id.
 */
public final class RigModelMapInitializer extends Lambda implements Function0 {
    /**
     * Shared zero-argument instance, matching the Function0 it implements.
     */
    public static final RigModelMapInitializer INSTANCE = new RigModelMapInitializer(0);

    public RigModelMapInitializer(int arity) {
        super(arity);
    }

    @Override
    public final Object invoke() {
        Iterable rigModels = HamlibRigCatalog.INSTANCE.listRigModels();
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(rigModels, 10));
        // The size from mapCapacity is floored at 16. A short catalog of, say, 5 models still gets
        // the default 16-slot table.
        Map modelsById = new LinkedHashMap(capacity < 16 ? 16 : capacity);
        Iterator iterator = rigModels.iterator();

        while (iterator.hasNext()) {
            Object model = iterator.next();
            modelsById.put(((HamlibRigCatalog.RigModel) model).getId(), model);
        }

        return modelsById;
    }
}
