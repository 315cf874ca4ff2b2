package minigame.report;

public class ChannelConfig extends ChannelGate {
    public String channel = "default";
    public boolean gdtInitialized = false;

    @Override
    public boolean isGdtInitialized() {
        // Both gdtInitialized and a channel beginning with "gdt" are required; the prefix match is
        // case-sensitive.
        return this.channel.startsWith("gdt") && this.gdtInitialized;
    }


    public final boolean isAppLogChannel(String str) {
        return str.startsWith("tt") || str.startsWith("csj") || str.startsWith("dy");
    }
}
