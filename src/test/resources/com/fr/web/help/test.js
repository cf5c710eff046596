var locale = "${__locale__}";
