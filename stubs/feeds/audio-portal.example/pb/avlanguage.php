[
  {"language": "English", "0": {"textnews": "Yes", "newspodcast": "Yes", "esdprogram": "Yes"}},
  {"language": "Hindi", "0": {"textnews": "Yes", "newspodcast": "Yes", "esdprogram": "No"}},
  {"language": "Urdu", "0": {"textnews": "Yes", "newspodcast": "No", "esdprogram": "No"}}
]
