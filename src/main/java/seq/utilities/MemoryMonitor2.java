package seq.utilities;

/**
 Simple class that encapsulates logic for recording and retrieving memory
 levels through a platform-specific back-end.
 */
public class MemoryMonitor2 {
    private FileSaveTask backend;

    /**
     Set up a memory monitor, using a back-end that works on the user's
     platform.
     */
    public MemoryMonitor2(){
        selectBackend();
    }

    private void selectBackend(){
        if (Platform.isWindows()){
            backend = new SettingsFile();
            backend.prepare();
        }
        else if (Platform.isMac()) {
            backend = new RuntimeMemoryMonitor();
        } else {
            backend = new ResourceInfo();
            backend.prepare();
        }
    }

    /**
     Returns the memory level reported by the back-end.
     */
    public int getMemory(){
        return backend.getLastEnd();
    }

    /**
     Passes a memory level to the back-end.
     @param mbytes memory level
     */
    public void setLevel(int mbytes){
        backend.setLastEnd(mbytes);
    }

    public void flush(){
        backend.saveToFile();
    }

    public void refresh(){
        backend.applyPending();
    }

    public boolean isActive(){
        return backend.isComplete();
    }
}
