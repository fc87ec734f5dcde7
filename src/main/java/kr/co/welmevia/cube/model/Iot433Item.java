package kr.co.welmevia.cube.model;

/** An IoT433 sensor registered to a cube. */
public class Iot433Item {
    /** in the order of the server's type numbers */
    public enum IotType { DOOR, MOTION, SMOKE, GAS, WATER, UNKNOWN }

    public final String devId;
    public final String name;
    public final IotType type;

    public Iot433Item(String devId, String name, IotType type) {
        this.devId = devId;
        this.name = name;
        this.type = type;
    }

    public static IotType getIotTypeWithInteger(int type) {
        IotType[] types = IotType.values();
        return type >= 0 && type < types.length - 1 ? types[type] : IotType.UNKNOWN;
    }
}
