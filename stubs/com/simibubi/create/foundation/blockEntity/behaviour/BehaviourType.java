// Stand-in for Create 0.5.1's BehaviourType (host): identity key for a block entity's behaviour.
package com.simibubi.create.foundation.blockEntity.behaviour;

public class BehaviourType<T extends BlockEntityBehaviour> {
    private final String name;

    public BehaviourType(String name) {
        this.name = name;
    }

    public BehaviourType() {
        this("");
    }

    @Override
    public String toString() {
        return "BehaviourType[" + name + "]";
    }
}
