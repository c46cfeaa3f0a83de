package seq;

/** The six values a DialogLauncher shows in its dialog. */
class DialogSettings {
    int firstValue;
    int secondValue;
    int thirdValue;
    int fourthValue;
    int fifthValue;
    int sixthValue;
}
