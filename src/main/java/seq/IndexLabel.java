package seq;

import javax.swing.JLabel;

class IndexLabel extends JLabel {
   final RecordPanel owner;
   private static final String[] labels;

   // strings are stored XOR-encoded and decoded on class load
   static {
      String[] decoded = new String[2];
      int index = 0;
      String packed = "";
      int length = packed.length();
      char chunk = '\u0003';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         decoded[index++] = decode(48, mask(packed.substring(pos, pos + chunk)));
         if((pos += chunk) >= length) {
            break;
         }

         chunk = packed.charAt(pos);
      }

      labels = decoded;
   }

   IndexLabel(RecordPanel owner, int index) {
      super();
      this.owner = owner;
      this.setFont(owner.font);
      this.updateText(index);
   }

   void updateText(int index) {
      String text = labels[1];
      if(this.owner.showLabel && !this.owner.info.rewind()) {
         text = "";
      } else if(index == -1) {
         text = text + labels[0];
      } else {
         text = text + String.valueOf(index);
      }

      this.setText(text);
   }

   private static char[] mask(String s) {
      char[] chars = s.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 7;
      }

      return chars;
   }

   private static String decode(int key, char[] chars) {
      for(int i = 0; i < chars.length; ++i) {
         int salt;
         switch(i % 7) {
         case 0:
            salt = 51;
            break;
         case 1:
            salt = 5;
            break;
         case 2:
            salt = 56;
            break;
         case 3:
            salt = 48;
            break;
         case 4:
            salt = 83;
            break;
         case 5:
            salt = 94;
            break;
         default:
            salt = 7;
            break;
         }

         chars[i] = (char)(chars[i] ^ (key ^ salt));
      }

      return new String(chars).intern();
   }
}
