[
  {"type": "text", "data": [
    {"title": "Budget highlights", "body": "<p>The main points of the budget.</p>", "image": "http://airworldservice.org/app/prasarbharati/images/special_reports.png", "news_url": "http://airworldservice.org/news/budget", "date": "2026-12-14 11:00:00"},
    {"title": "Election schedule announced", "body": "<p>Polls in five states.</p>", "image": "http://airworldservice.org/app/prasarbharati/images/special_reports.png", "news_url": "http://airworldservice.org/news/elections", "date": "16-12-2026 | 04:30 PM"}
  ]}
]
