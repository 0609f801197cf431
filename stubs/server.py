#!/usr/bin/env python3
# Stand-in for the app's API server, for this machine only: answers what ApiService calls
# from stubs/data.json (the notice, and users by the id in ?data=).
# Usage: python3 stubs/server.py [port]   (default 8080, on localhost)
import json, os, sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import urlparse, parse_qs


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        with open(os.path.join(os.path.dirname(__file__), 'data.json'), encoding='utf-8') as f:
            data = json.load(f)
        url = urlparse(self.path)
        base = 'http://' + self.headers['Host']
        if url.path == '/apiv2.json':
            body = json.dumps({'noticeUrl': base + '/notice', 'noticeVersion': data['notice']['version'],
                               'nodesUrl': base + '/nodes'})
        elif url.path == '/notice':
            body = data['notice']['text']
        elif url.path == '/nodes':
            user = data['users'].get(parse_qs(url.query).get('data', [''])[0])
            body = json.dumps(dict(user, result='success') if user else {'result': 'fail'})
        else:
            return self.send_error(404)
        self.send_response(200)
        self.end_headers()
        self.wfile.write(body.encode('utf-8'))


HTTPServer(('localhost', int(sys.argv[1]) if sys.argv[1:] else 8080), Handler).serve_forever()
