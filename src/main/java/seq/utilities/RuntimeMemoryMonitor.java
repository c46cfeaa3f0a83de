package seq.utilities;

import java.io.IOException;

public class RuntimeMemoryMonitor extends FileSaveTask {

    RuntimeMemoryMonitor(){
        ready = false;
    }

    /** Dummy */
    @Override
    String getFilePath(){
        return "";
    }

    /** Dummy */
    @Override
    String getFileName(){
        return "";
    }

    /** Dummy */
    @Override
    void writeTo(SafeFileWriter writer) throws IOException{

    }

    /** Dummy */
    @Override
    void prepare(){

    }

    /** On Mac, returns megabytes, with 1048576 bytes adding up to a megabyte **/
    @Override
    public int getLastEnd(){
        if (Platform.isMac()){
            return (int)(Clock.getMaxMemory()/1048576L);
        } else
            return super.getLastEnd();
    }

}
