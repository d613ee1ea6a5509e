/*
 * Declares the NeoForge mod entry class under the id in MODID, plus a shared logger; the
 * constructor receives the mod event bus and container but does nothing with them.
 */
package net.veldevia.mixcpipes;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

/** NeoForge entrypoint. */
@Mod(MIxCreatePipesAutoExtractFluidsCompat.MODID)
public class MIxCreatePipesAutoExtractFluidsCompat {

    public static final String MODID = "mixcreatepipesautoextract";

    public static final Logger LOGGER = LogUtils.getLogger();

    public MIxCreatePipesAutoExtractFluidsCompat(final IEventBus modEventBus, final ModContainer modContainer) {}
}
