package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import seq.app.Application;
import seq.utilities.DateFormatter;

//Appends session entries and records to a plain text log file
//in the application's log directory

class FileLogger {  
	
	BufferedWriter writer;
    private final String fileName;
    private final String directory;
    
    File file;

    final ModelFactory owner;

    private static final String[] strings;

    static {
        String[] decoded = new String[9];
        int count = 0;
        String source = "";
        int length = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        if (length > 0) outer: while (true) {
            int key = 3;
            offset++;
            String chunk = source.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                int previousStage = stage;
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = source.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = source.charAt(offset);
                            continue outer;
                        }
                        source = "";
                        length = "".length();
                        chunkLength = '\t';
                        offset = -1;
                        break;
                }
                key = 8;
                offset++;
                chunk = source.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }

      FileLogger(ModelFactory owner) {
        this.owner = owner;
         writer = null;
         fileName = strings[8];
         directory = Application.getLogDir();
         file = new File(this.directory, strings[8]);
         String path = file.getPath();
         try {
            writer = new BufferedWriter(new FileWriter(path, true));            
         } catch (IOException e) {
             Application.logException(strings[4] + path, e);
             return;
         }
         writeEntry(strings[0]);
    }

    private void writeEntry(String prefix) {
      if(writer == null) {
         return;
      }
      try {
         String dateString = DateFormatter.format(new Date());
         StringBuilder sb = new StringBuilder();
         sb.append(strings[3]).append(Application.getShortVersion());
         sb.append(" ").append(prefix).append(strings[1]).append(System.getProperty(strings[7]));
         sb.append(strings[2]);
         String summary = sb.toString();
         writer.write(dateString + "\t" + summary);
         writer.newLine();
      } catch (Exception ignore) {}
    }

    void logRecord(AuthRecord record) {
       int[] flags = RuntimeFlags.get();
       try {
            if (writer != null) {
                writer.write(record.toString());
                writer.newLine();
                writer.flush();
                if (flags == null) {
                    return;
                }
            }
            //without a writer, or with flags present, the record also goes to stderr
            System.err.println(record.toString());
        } catch (IOException e) {
      	   Application.logException(strings[5], e);
            System.err.println(record.toString());
        }
    }

    
    String getPath() {
    	return this.file.getPath();
    }
    
    public void close() {
         try {
            if (writer != null) {
                writer.close();
            }
         } catch (IOException e) {
           Application.logException(strings[6], e);
         }
    }

    static void writeThrough(FileLogger logger, String prefix) {
        logger.writeEntry(prefix);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xf;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] current = buffer;
            int currentSeed = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int mask = seed;
            int pos = index;
            char c = target[pos];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 124;
                    break;
                case 1:
                    salt = 27;
                    break;
                case 2:
                    salt = 29;
                    break;
                case 3:
                    salt = 100;
                    break;
                case 4:
                    salt = 27;
                    break;
                case 5:
                    salt = 12;
                    break;
                default:
                    salt = 15;
                    break;
            }
            target[pos] = (char) (c ^ (mask ^ salt));
            index++;
        }
    }

}
