// Stand-in for Minecraft 1.19.2's FaceAttachedHorizontalDirectionalBlock (host): floor/wall/ceiling attachment from placement.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class FaceAttachedHorizontalDirectionalBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<AttachFace> f_53179_ = BlockStateProperties.ATTACH_FACE;

    protected FaceAttachedHorizontalDirectionalBlock(BlockBehaviour.Properties properties) { super(properties); }

    /** Attaches to the first looked-at side (the clicked block comes first) that has a block to hold on to. */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        for (Direction d : context.m_6232_()) {
            if (context.m_43725_().m_8055_(context.m_8083_().m_121945_(d)).isAir()) continue;
            BlockState s = d == Direction.UP || d == Direction.DOWN
                    ? m_49966_().m_61124_(f_53179_, d == Direction.UP ? AttachFace.CEILING : AttachFace.FLOOR)
                            .m_61124_(f_54117_, context.m_8125_())
                    : m_49966_().m_61124_(f_53179_, AttachFace.WALL).m_61124_(f_54117_, d.m_122424_());
            return s;
        }
        return null;
    }

    /** UP for floor, DOWN for ceiling, else FACING. */
    protected static Direction m_53200_(BlockState state) {
        return switch (state.m_61143_(f_53179_)) {
            case CEILING -> Direction.DOWN;
            case FLOOR -> Direction.UP;
            default -> state.m_61143_(f_54117_);
        };
    }
}
