// Stand-in for Minecraft 1.19.2's Entity (host): position and box, riding, UUID, silence, Forge persistent data, removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    public Level f_19853_;
    /** Degrees as in the game: yaw 0 faces south (+Z), 90 west (-X); pitch > 0 looks down. */
    public float yRot, xRot;
    private double x, y, z;
    private UUID uuid = UUID.randomUUID();
    private boolean silent, removed, shiftKeyDown;
    @Nullable private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable private CompoundTag persistentData;

    public Entity(Level level) { this.f_19853_ = level; }

    public Level m_9236_() { return f_19853_; }

    /** Moves the entity and everything riding it. */
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        for (Entity p : passengers) p.setPos(x, y, z);
    }

    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public float getBbWidth() { return 0.6F; }

    public float getBbHeight() { return 1.8F; }

    public AABB getBoundingBox() {
        double h = getBbWidth() / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + getBbHeight(), z + h);
    }

    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public UUID m_20148_() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public void tick() { }

    /** Mounts {@code vehicle} (leaving any current one); the rider takes the vehicle's position. */
    public boolean startRiding(Entity vehicle) {
        if (vehicle == this || vehicle.vehicle == this || vehicle.removed) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        setPos(vehicle.x, vehicle.y, vehicle.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    @Nullable public Entity m_20202_() { return vehicle; }

    public boolean m_20160_() { return !passengers.isEmpty(); }

    public boolean m_20067_() { return silent; }

    public void m_20225_(boolean silent) { this.silent = silent; }

    public boolean m_6144_() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    public boolean m_5833_() { return false; }

    /** Forge: mod data kept with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** A player's right-click on this entity. */
    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Removes the entity from its level, dismounting riders and vehicle. */
    public void discard() {
        if (removed) return;
        removed = true;
        stopRiding();
        for (Entity p : getPassengers()) p.stopRiding();
        if (f_19853_ != null) f_19853_.removeEntity(this);
    }

    public boolean isRemoved() { return removed; }
}
