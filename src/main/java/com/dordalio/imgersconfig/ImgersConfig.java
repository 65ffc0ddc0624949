/*
 * Registers the mod under the identifier that the spawner handler's event subscription also names.
 */
package com.dordalio.imgersconfig;

import net.minecraftforge.fml.common.Mod;

@Mod(ImgersConfig.MOD_ID)
public class ImgersConfig {
    public static final String MOD_ID = "imgersconfig";
}
