/*
 * Counts calls to tickAndSave and keeps the running count as a one-byte record in an RMS store,
 * reporting once the count reaches a limit. The store is deleted and recreated on every call, so
 * it only ever holds the newest count.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class SmsQueue
{

    String _storeName;
    byte _limit;
    byte _current;

    public SmsQueue(String storeName, byte limit, byte initial, String[] array)
    {
        _limit = limit;
        _current = 0;
        _storeName = storeName;
    }

    /**
     * Store errors are ignored. Returns true once the in-memory count reaches _limit, so with
     * limit 3 it returns true on the third call and every later one.
     */
    public final boolean tickAndSave()
    {
        _current++;
        try
        {
            // Deleting first means the single addRecord below is the store's only record.
            RecordStore.deleteRecordStore(_storeName);
        } catch (RecordStoreException ex)
        {
        }

        try
        {
            RecordStore recordStore = RecordStore.openRecordStore(_storeName, true);
            byte[] bytes = new byte[1];
            bytes[0] = _current;
            recordStore.addRecord(bytes, 0, bytes.length);
            recordStore.closeRecordStore();
        } catch (RecordStoreException ex)
        {
        }
        if (_current >= _limit)
        {
            return true;
        }
        return false;
    }
}
