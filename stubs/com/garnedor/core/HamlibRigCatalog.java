/*
 * Stand-in for the Hamlib rig model catalog (com.garnedor.core.HamlibRigCatalog), which the native
 * Hamlib library fills and which cannot be had: it lists no rig models, so model() finds none and
 * the settings offer only the built-in radios.
 */
package com.garnedor.core;

import java.util.Collections;
import java.util.List;

public final class HamlibRigCatalog {
    public static final HamlibRigCatalog INSTANCE = new HamlibRigCatalog();

    /** One rig model: its Hamlib id, label, and whether it keys PTT over CAT, is a network rig, has mic data. */
    public static final class RigModel {
        private final String id;
        private final String label;
        private final boolean catPtt;
        private final boolean network;
        private final boolean micData;

        public RigModel(String id, String label, boolean catPtt, boolean network, boolean micData) {
            this.id = id;
            this.label = label;
            this.catPtt = catPtt;
            this.network = network;
            this.micData = micData;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public boolean getCatPtt() {
            return catPtt;
        }

        public boolean getNetwork() {
            return network;
        }

        public boolean getMicData() {
            return micData;
        }
    }

    public List<RigModel> listRigModels() {
        return Collections.emptyList();
    }

    /** The model with this id. */
    public RigModel model(String id) {
        for (RigModel model : listRigModels()) {
            if (model.getId().equals(id)) {
                return model;
            }
        }
        throw new IllegalArgumentException("No rig model " + id);
    }
}
