// Stand-in for Create's pipe connection: its inbound and outbound pressure.
package com.simibubi.create.content.fluids;

import net.createmod.catnip.data.Couple;

public class PipeConnection {
    private float inbound;
    private float outbound;

    public Couple<Float> getPressure() { return new Couple<>(inbound, outbound); }
    public void wipePressure() { inbound = outbound = 0; }

    public void addPressure(boolean inbound, float pressure) {
        if (inbound)
            this.inbound += pressure;
        else
            outbound += pressure;
    }
}
