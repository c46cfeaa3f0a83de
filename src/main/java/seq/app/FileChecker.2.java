package seq.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import seq.AlignmentAction;
import seq.CheckAction;
import seq.Controller;
import seq.ExportAction;
import seq.FileNames;
import seq.ItemTree;
import seq.utilities.Platform;

public class FileChecker{

    private int anyType = 0;
    private int fileMode = 1;
    private int dirType = 2;
    private final int limit = 500;

    private static FileChecker instance;
    private static final String[] messages;

    public static FileChecker getInstance(){
        return instance;
    }
    

    protected FileChecker(){
    }

    public boolean reportFailure(String message){
        message = messages[169] + message;
        System.err.println(message);
        Application.printLine(message);

        PrintStream ps = Application.getErrorStream();

        if(ps != null){
            new Exception(messages[80]).printStackTrace(ps);
        }

        return false;

    }


    public boolean reportSuccess(String message){
        return true;
    }


    public boolean checkPath(String path){
        // Submit the path and wait for the application to settle
        // before checking it.
        submitPath(path);
        waitUntilIdle();
        return checkPathMatch(path);
    }


    public boolean verifyOutput(String path){
        submitPath(path);
        
        // Wait until the application has settled.
        waitUntilIdle();
        String message = getTopEntry().getText();

        if(message.startsWith(messages[211])){
            return reportSuccess(message);
        }

        return reportFailure(messages[92] + message);
    }


    public boolean executeAndVerify(){
        boolean quick = Application.isQuickMode();
        
        if(Application.isBusy()){
            for(int i = 0; i < 5 && Application.isBusy(); i++){
                waitMillis(1000);
                if(quick) break;
            }
        }

        AlignmentAction a = AlignmentAction.getInstance();
        a.actionPerformed(new ActionEvent("", 0, null));

        // Wait until the action has finished.
        waitUntilIdle();

        if(checkProjectState()){
            return reportSuccess(messages[204]);
        }

        return reportFailure(messages[51]);
    }

    
    public boolean isReady(){

        ItemTree at = AlignIRApp.getItemTree();

        if(at == null){
            return false;
        }

        return at.isOpen();
    }


    private boolean checkProjectState(){
        ItemTree t = AlignIRApp.getItemTree();
        AlignmentAction a = AlignmentAction.getInstance();

        String projectName = a.getProjectName(); 
        int backups = 0;

        try{
            backups = t.getStatusHandle().getBackups().size();
        }
        catch(Exception e){
            // No backups available.
            backups = 0;
        }

        if(!t.isReady() && !t.isOpen() &&
                t.getItemCount() == 0 && 
                (t.getName().equals(projectName) &&
                        backups == 0)){
            return reportSuccess(messages[40]);
        }
        else{
            return reportFailure(messages[52] + 
                    t.isReady() + messages[37] + t.isOpen() + messages[118] +
                    t.getName() + messages[179] + projectName + messages[259] +
                    t.getItemCount() + messages[99] + backups);
        }
    }


    public void submitPath(String path){
        // Hand the path to the application's file opener.
        String[] fnm = new String[1];
        fnm[0] = path;
        AlignIRApp.getFileOpener().open(fnm);

        // Give the application a moment to process the path.
        waitMillis(500);
    }


    protected boolean checkPathMatch(String path){

        waitMillis(2000);

        String m = AlignIRApp.getItemTree().getDirectory() + AlignIRApp.getItemTree().getName();
        if(Platform.isMac()){
            m = m.replace('\\', '/');
            path = path.replace('\\', '/');
        }
        
        String trimPath = path;
        if(path.endsWith(messages[201])){
            trimPath = trimPath.substring(0, 
                    trimPath.indexOf(messages[201]));
        }

        if(m.equals(path) || m.equals(trimPath)){
            if(AlignIRApp.isLoaded() || AlignIRApp.isFinished()){
                return reportSuccess(messages[186] + path + ".");
            }
            else{
                return reportFailure(messages[16]);
            }
        }
        else{
            return reportFailure(messages[185] + path + 
                    messages[144] + m + "'");
        }
    }


    public boolean checkExtension(String dir, String name){
        String extension = FileNames.getExtension();

        if(!name.endsWith(extension)){
            return reportFailure(messages[240] + extension +
                    messages[235] + name +"'");
        }

        ExportAction t = ExportAction.getInstance();
        ActionEvent e = new ActionEvent("", 0, null);
        t.runExport(dir, name, e);

        waitUntilIdle();
        if(t.isRunning()){
            return reportSuccess(messages[208] + name + ".");
        }
        else{
            return reportFailure(messages[78] + dir + 
                    messages[71] + name + "'");
        }
    }


    public boolean checkFileEntry(String path){
        File fp = new File(path);
        String name = fp.getName();

        return checkExtension(fp.getParent(), name);
    }


    public boolean runCheckAction(){
        CheckAction c = CheckAction.getInstance();
        c.actionPerformed(new ActionEvent("", 0, null));

        // Wait until the action has finished.
        waitUntilIdle();

        if(c.isDone()){
            return reportSuccess(messages[58]);
        }
        else{
            return reportFailure(messages[65]);
        }
    }


    public boolean runControllerCheck(){
        Controller controller = Controller.getInstance();
        controller.actionPerformed(null);

        // Give the action time to finish.
        waitMillis(2500);

        return reportFailure(messages[228]);
    }


    public boolean checkFileAccess(String path){
        // Validate the directory before removing it.
        File file = new File(path);
        if(!checkDirectory(file)){
            return reportFailure(messages[25] + path +
                    messages[86]);
        }

        boolean success = removeFile(file);

        if(success){
            return reportSuccess(messages[252] + path + "'");
        }

        return reportFailure(messages[196] + path + 
                messages[147]);
    }


    public boolean checkFileExists(String path){
        File file = new File(path);
        if(!file.exists()){
            return false;
        }

        // Validate the directory before removing it.
        if(!checkDirectory(file)){
            return reportFailure(messages[25] + path +
                    messages[86]);
        }

        boolean success = removeFile(file);

        if(success){
            return reportSuccess(messages[252] + path + "'");
        }

        return reportFailure(messages[196] + path + 
                messages[147]);
    }


    private boolean checkDirectory(File file){
        if(!file.exists()){
            // The directory does not exist.
            return reportFailure(messages[175] + file + 
                    messages[137]);
        }

        if(file.isDirectory()){
            ItemTree pt = AlignIRApp.getItemTree();
            String[] outputs = new String[1];
            outputs[0] = messages[172];

            if(pt.getItemCount() > 0){
                outputs = new String[2];
                outputs[0] = messages[172];
                outputs[1] = messages[24];
            }

            boolean ignoreOutputs = getOptions().ignoresOutputs();

            boolean proTest = checkFileCount(file, 10) &&
                isWithinDirLimit(file, 4) && 
                (containsFileEndingWith(file, messages[201]) ||
                 containsFileEndingWith(file, messages[141]));

            if(!ignoreOutputs){
                proTest = proTest && checkNameSuffix(file, outputs);
            }
            

            if(proTest){
                return reportSuccess(messages[25] + file + 
                        messages[74]);
            }
            else{
                return reportFailure(messages[25] + file + 
                        messages[63]);
            }
        }

        return reportFailure(messages[131] + file +
                messages[50]);
    }


    private boolean checkFileCount(File dir, int expectedFiles){
        if(!dir.isDirectory()){
            return reportFailure(messages[131] + dir +
                    messages[187]);
        }

        int count = dir.listFiles().length;

        if(count <= expectedFiles){
            return reportSuccess(messages[152] +
            count + messages[168]);
        }
        else{
            return reportFailure(messages[152] +
                count + messages[82] + expectedFiles +
                messages[168]);
        }
    }


    private boolean containsFileEndingWith(File dir, String suffix){
        boolean strict = Application.isStrictMode();

        if(dir.isDirectory()){
            String[] names = dir.list();
            for(int i = 0; i < names.length; i++){
                String name = names[i];
                boolean endMatch = name.endsWith(suffix);
                if(!strict){
                    return endMatch;
                }
                else if(endMatch){
                    return true;
                }
            }

            return false;
        }
        else{
            return reportFailure(messages[23] + dir + "");
        }
    }


    public boolean checkAnyName(File dir, String[] names){
        return checkNames(dir, names, fileMode);
    }


    public boolean checkNameSuffix(File dir, String[] names){
        return checkNames(dir, names, anyType);
    }


    public boolean checkFullNames(File dir, String[] names){
        boolean strict = Application.isStrictMode();

        for(int i = 0; i < names.length; i++){
            String name = names[i];
            boolean match = findByName(dir, name, dirType);

            if(!strict){
                return match;
            }
            else if(!match){
                return reportFailure(messages[146] + name +
                        messages[61]);
            }
        }

        return reportSuccess(messages[25] + dir + 
                messages[126] + names.toString());
    }


    private boolean checkNames(File dir, String[] names, int type){
        boolean strict = Application.isStrictMode();

        String message;
        if(type == fileMode && strict){
            message = messages[18];
        }
        else if(type == anyType && strict){
            message = messages[101];
        }
        else{
            message = messages[160];
        }

        for(int i = 0; i < names.length; i++){
            String name = names[i];
            boolean match = findByName(dir, name, type);

            if(!strict){
                return match;
            }
            else if(!match){
                return reportFailure(messages[25] + dir + 
                        messages[13] + message + messages[233] + 
                        name +messages[61]);
            }
        }

        String late = ".";
        if(names.length > 1){
            late = messages[245];
        }
        return reportSuccess(messages[25] + dir + 
                messages[116] + message + late);
    }


}
