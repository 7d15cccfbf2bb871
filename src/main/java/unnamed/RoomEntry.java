package unnamed;

public final class RoomEntry {
    public byte roomNumber;
    public byte roomStatus;
    public byte roomGroup;

    /**
     * Header row for group by: room number -1 marks it as not joinable.
     */
    public RoomEntry(byte by) {
        this.roomNumber = -1;
        this.roomStatus = 0;
        this.roomGroup = by;
    }

    public RoomEntry() {
    }
}
