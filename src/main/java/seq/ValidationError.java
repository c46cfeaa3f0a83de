package seq;

/** The kinds of problems found in the header lines of a SAM file. */
enum ValidationError {
    UNRECOGNIZED_HEADER_TYPE, POORLY_FORMATTED_HEADER_TAG, HEADER_TAG_MULTIPLY_DEFINED, HEADER_RECORD_MISSING_REQUIRED_TAG
}
