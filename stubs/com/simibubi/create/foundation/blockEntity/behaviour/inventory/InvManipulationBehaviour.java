// Stand-in for Create 0.5.1's InvManipulationBehaviour (host): the item handler of the block it targets.
package com.simibubi.create.foundation.blockEntity.behaviour.inventory;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

/**
 * Unlike Create's class, this has no extract or insert helpers and only gives the targeted item
 * handler.
 */
public class InvManipulationBehaviour extends CapManipulationBehaviourBase<IItemHandler, InvManipulationBehaviour> {
    public static final BehaviourType<InvManipulationBehaviour> TYPE = new BehaviourType<>("inventory_manipulation");

    public InvManipulationBehaviour(SmartBlockEntity be, InterfaceProvider target) {
        super(be, target);
    }

    @Override
    protected Capability<IItemHandler> capability() {
        return ForgeCapabilities.ITEM_HANDLER;
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }
}
