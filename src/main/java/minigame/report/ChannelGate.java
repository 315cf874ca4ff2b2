/*
 * Abstract check that ChannelConfig answers from its channel prefix and flag.
 */
package minigame.report;

public abstract class ChannelGate {
    public abstract boolean isGdtInitialized();
}
