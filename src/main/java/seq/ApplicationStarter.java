/*
 * Runs on its own thread: it takes the current record from the platform's source table model,
 * passes it to a Notifier, and launches the platform only when the notifier reports ready. On
 * success it logs the record's toString2 text after a fixed prefix, launches, then finishes the
 * platform. On an AppException it saves the record with the platform's failure state, reloads the
 * store and raises a FailureNotice built from the record's note and owner. The prefix is built
 * once at class load by the two static helpers.
 */
package seq;

import seq.app.Application;

final class ApplicationStarter extends Thread
    {

        @Override
        public void run()
        {
            // The cast requires sourceModel to be a SourceTableModel, otherwise a
            // ClassCastException ends the thread.
            TimedRecord warrant = ((SourceTableModel)Platform.sourceModel).getSource();
            Notifier checker = new Notifier(warrant);
            if(checker.isReady())
            {
                // The record launched and reported on is the one the notifier hands back, not the
                // one read from the model.
                TimedRecord lWarrant = checker.getWarrant();
                try
                {
                    String str = appPrefix + lWarrant.toString2();

                    Application.logMessage(str);

                    Platform.launch(lWarrant, false);

                    // Reached only when launch throws no AppException.
                    Platform.finish();
                }
                catch(AppException e)
                {
                    // Owner and note are read from the record before it is saved and the store
                    // reloaded.
                    String owner = lWarrant.getOwner();
                    String note = lWarrant.getNote();
                    // The failure state is derived from the record itself; the reload follows the
                    // save.
                    Platform.saveWarrantChanges(lWarrant, Platform.getFailureState(lWarrant));
                    Platform.store.reload();
                    new FailureNotice(note, owner);
                }
            }
        }

        private static final String appPrefix = unscramble(122, toXorChars(""));


        private static char[] toXorChars(String string) {

            char chars[] = string.toCharArray();
            // Only a one-character array gets the extra XOR with 85; empty or longer arrays pass
            // through unchanged.
            if ((chars.length == 1)) {
                chars[0] ^= 85;
            }
            return chars;
        }

        // Decodes an obfuscated constant string.
        private static String unscramble(int seed, char[] chars)
        {
            for (int i = 0; i < chars.length; i++)
            {
                int key;
                switch (i % 7)
                {
                    case 0:
                        key = 37;
                        break;

                    case 1:
                        key = 113;
                        break;

                    case 2:
                        key = 35;
                        break;

                    case 3:
                        key = 70;
                        break;

                    case 4:
                        key = 48;
                        break;

                    case 5:
                        key = 11;
                        break;

                    default:
                        key = 85;
                        break;
                }
                // The key cycles every seven positions and is combined with the seed, so for seed
                // 122 position 0 and position 7 both use 122 ^ 37 = 95.
                chars[i] = (char) (chars[i] ^ (seed ^ key));
            }

            // Interning makes equal results share one String instance.
            return (new String(chars)).intern();
        }


    }
