// Stand-in for Minecraft 1.19.2's MultiBufferSource (host): vertex buffers by render type (nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
