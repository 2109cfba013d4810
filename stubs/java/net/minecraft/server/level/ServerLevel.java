package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Plain stand-in for the game's API (not the real game): a server world kept in memory. Blocks are
 * air unless set; build height is -64..319; chunks are loaded only within {@link #LOADED_RADIUS}
 * blocks of the origin; entities marked removed drop out of the level.
 */
public class ServerLevel extends Level {
    /** Blocks with |x| or |z| at or beyond this are in unloaded chunks. */
    public static final int LOADED_RADIUS = 1024;

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Host-side: every sound played, as "sound at x y z", for the host to print and clear. */
    public final List<String> sounds = new ArrayList<>();

    public ServerLevel(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    @Override
    public RegistryAccess registryAccess() {
        return RegistryAccess.BUILT_IN;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s == null ? Blocks.AIR.defaultBlockState() : s;
    }

    /** False (and nothing set) outside the build height. The flags are ignored. */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (isOutsideBuildHeight(pos)) return false;
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos.immutable(), state);
        return true;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() > 319;
    }

    public boolean hasChunkAt(BlockPos pos) {
        return Math.abs(pos.getX()) < LOADED_RADIUS && Math.abs(pos.getZ()) < LOADED_RADIUS;
    }

    /** A marker (the state itself) when the block there has a block entity, else null. */
    public Object getBlockEntity(BlockPos pos) {
        BlockState s = getBlockState(pos);
        return s.getBlock().hasBlockEntity() ? s : null;
    }

    /** True when a neighbour is a redstone block. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getBlockState(pos.relative(d)).is(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    @Override
    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** Entities other than {@code except} whose box meets {@code box} and that pass the filter. */
    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : getAllEntities()) {
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    /** A copy of the entities not removed. */
    public Iterable<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return new ArrayList<>(entities);
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }
}
